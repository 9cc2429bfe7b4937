package com.galvirex.ui.animation.flip;

/**
 * Mirror of FlipFromLeft: in goes 90 to 0 and out goes 0 to -90 about the vertical axis.
 */
public class FlipFromRight extends FlipFromLeft{

    public FlipFromRight(){
        // Only the start angle differs; prepare and setAnimations come from FlipFromLeft.
        super(90);
    }

    @Override
    public String getReverseAnimation(){
        return "flipHorizontalFromRight";
    }
}
