/*
 * Slides the view between its place and just below the parent's bottom edge.
 */
package com.galvirex.ui.animation.slide;

public class SlideFromBottomAnimation extends SlideAnimationBase {

    public SlideFromBottomAnimation() {
        super(0, 1, "slideFromTop");
    }
}
