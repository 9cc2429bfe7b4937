/*
 * Slides the view between its place and just past the parent's right edge.
 */
package com.galvirex.ui.animation.slide;

public class SlideFromRightAnimation extends SlideAnimationBase {

    public SlideFromRightAnimation() {
        super(1, 0, "slideFromLeft");
    }
}
