package com.galvirex.ui.animation.slide;

public class SlideFromLeftAnimation extends SlideAnimationBase {

    @Override
    protected int getDirectionX() {
        return -1;
    }

    @Override
    protected int getDirectionY() {
        return 0;
    }

    @Override
    public String getReverseAnimation() {
        return "slideFromRight";
    }
}
