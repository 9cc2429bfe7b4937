package com.galvirex.ui.animation.slide;

public class SlideFromRightAnimation extends SlideAnimationBase {

    @Override
    protected int getDirectionX() {
        return 1;
    }

    @Override
    protected int getDirectionY() {
        return 0;
    }

    @Override
    public String getReverseAnimation() {
        return "slideFromLeft";
    }
}
