package com.galvirex.ui.animation.slide;

import com.galvirex.ui.animation.AnimationBase;
import com.galvirex.ui.animation.AnimationContext;

/**
 * Moves the view between its place and a spot just off one edge of the parent: in comes from
 * there to the place, out goes from the place to there. Subclasses name the edge as a unit
 * direction, e.g. (1, 0) for the right edge.
 */
public abstract class SlideAnimationBase extends AnimationBase {

    private final int mDirectionX;
    private final int mDirectionY;
    private final String mReverseAnimation;

    /**
     * Subclasses pass -1, 0 or 1 for each direction. The reverse name is returned as given.
     */
    protected SlideAnimationBase(int directionX, int directionY, String reverseAnimation) {
        mDirectionX = directionX;
        mDirectionY = directionY;
        mReverseAnimation = reverseAnimation;
    }

    @Override
    public void prepare(AnimationContext context) {
        // An incoming view starts one parent size off its edge. An outgoing one starts at its
        // place, with any offset left by an earlier slide cleared.
        if (context.isIn()) {
            context.getView().setTranslationX(getOffsetX(context));
            context.getView().setTranslationY(getOffsetY(context));
        } else {
            resetView(context);
        }
    }

    @Override
    public void setAnimations(AnimationContext context) {
        // Out ends at the offset and in ends at 0. E.g. sliding from the right on a parent 1080
        // wide: in runs 1080 to 0, out runs 0 to 1080.
        context.getViewPropertyAnimator().translationX(context.isOut() ? getOffsetX(context) : 0);
        context.getViewPropertyAnimator().translationY(context.isOut() ? getOffsetY(context) : 0);
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }

    /**
     * Offsets come from the parent's size, since a view about to be added has not been laid out yet.
     */
    private float getOffsetX(AnimationContext context) {
        return mDirectionX * context.getParent().getWidth();
    }

    private float getOffsetY(AnimationContext context) {
        return mDirectionY * context.getParent().getHeight();
    }

    @Override
    public void resetView(AnimationContext context) {
        context.getView().setTranslationX(0);
        context.getView().setTranslationY(0);
    }

    @Override
    public String getReverseAnimation() {
        return mReverseAnimation;
    }
}
