package com.galvirex.ui.animation.slide;

public class SlideFromBottomAnimation extends SlideAnimationBase {

    @Override
    protected int getDirectionX() {
        return 0;
    }

    @Override
    protected int getDirectionY() {
        return 1;
    }

    @Override
    public String getReverseAnimation() {
        return "slideFromTop";
    }
}
