package com.galvirex.ui.animation.slide;

import android.view.View;

import com.galvirex.ui.animation.AnimationBase;
import com.galvirex.ui.animation.AnimationContext;

/**
 * Moves the view between its place and a spot just off one edge of the parent: in comes from
 * there to the place, out goes from the place to there. Subclasses name the edge as a unit
 * direction, e.g. (1, 0) for the right edge.
 */
public abstract class SlideAnimationBase extends AnimationBase {

    protected abstract int getDirectionX();

    protected abstract int getDirectionY();

    @Override
    public void prepare(AnimationContext context) {
        if (context.isIn()) {
            context.getView().setTranslationX(getOffsetX(context));
            context.getView().setTranslationY(getOffsetY(context));
        } else {
            resetView(context);
        }
    }

    @Override
    public void setAnimations(AnimationContext context) {
        float toX = 0;
        float toY = 0;
        if (context.isOut()) {
            toX = getOffsetX(context);
            toY = getOffsetY(context);
        }
        context.getViewPropertyAnimator().translationX(toX);
        context.getViewPropertyAnimator().translationY(toY);
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }

    @Override
    public void resetView(AnimationContext context) {
        context.getView().setTranslationX(0);
        context.getView().setTranslationY(0);
    }

    private float getOffsetX(AnimationContext context) {
        return getDirectionX() * getSize(context, true);
    }

    private float getOffsetY(AnimationContext context) {
        return getDirectionY() * getSize(context, false);
    }

    /**
     * The parent's size, since a view about to be added has not been laid out yet; the view's own
     * size and then the screen's stand in while the parent has none.
     */
    private int getSize(AnimationContext context, boolean horizontal) {
        View parent = context.getParent();
        View view = context.getView();
        int size = parent == null ? 0 : (horizontal ? parent.getWidth() : parent.getHeight());
        if (size <= 0) {
            size = horizontal ? view.getWidth() : view.getHeight();
        }
        if (size <= 0) {
            size = horizontal ? view.getResources().getDisplayMetrics().widthPixels
                    : view.getResources().getDisplayMetrics().heightPixels;
        }
        return size;
    }
}
