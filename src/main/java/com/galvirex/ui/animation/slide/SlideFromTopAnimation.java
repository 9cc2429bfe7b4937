/*
 * Slides the view between its place and just above the parent's top edge.
 */
package com.galvirex.ui.animation.slide;

public class SlideFromTopAnimation extends SlideAnimationBase {

    public SlideFromTopAnimation() {
        super(0, -1, "slideFromBottom");
    }
}
