package com.galvirex.ui.animation.flip;

import com.galvirex.ui.animation.AnimationContext;

/**
 * Turns the view about its vertical axis: in goes -90 to 0 and out goes 0 to 90, with the height
 * narrowed while edge-on. FlipFromRight starts from the other side.
 */
public class FlipFromLeft extends FlipAnimationBase{

    private final float mStartAngle;

    public FlipFromLeft(){
        this(-90);
    }

    /**
     * Protected so FlipFromRight can start from the other side.
     */
    protected FlipFromLeft(float startAngle){
        mStartAngle = startAngle;
    }

    @Override
    public void prepare(AnimationContext context){
        if( context.isOut() ){
            // Out starts face-on at full height. In starts edge-on and narrowed.
            context.getView().setRotationY(0);
            context.getView().setScaleY(FULL_SCALE);
        }
        else{
            context.getView().setRotationY(mStartAngle);
            context.getView().setScaleY(REDUCED_SCALE);
        }
    }

    @Override
    public void setAnimations(AnimationContext context){
        // Turning by -start: with -90, in goes -90 to 0 and out goes 0 to 90, because prepare put
        // an out view at 0.
        context.getViewPropertyAnimator().rotationYBy(-mStartAngle);
        context.getViewPropertyAnimator().scaleY(context.isOut() ? REDUCED_SCALE : FULL_SCALE);
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }

    @Override
    public String getReverseAnimation(){
        return "flipHorizontalFromLeft";
    }
}
