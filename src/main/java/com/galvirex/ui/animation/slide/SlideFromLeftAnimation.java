/*
 * Slides the view between its place and just past the parent's left edge.
 */
package com.galvirex.ui.animation.slide;

public class SlideFromLeftAnimation extends SlideAnimationBase {

    public SlideFromLeftAnimation() {
        super(-1, 0, "slideFromRight");
    }
}
