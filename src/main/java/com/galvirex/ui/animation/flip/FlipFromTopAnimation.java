package com.galvirex.ui.animation.flip;

import com.galvirex.ui.animation.AnimationContext;

/**
 * Mirror of FlipFromBottomAnimation: the view turns about its horizontal axis the other way, in
 * goes -90 to 0 and out goes 0 to 90.
 */
public class FlipFromTopAnimation extends FlipAnimationBase{

    /**
     * Out starts flat and at full width, in starts edge-on at -90 and narrowed, so one +90 turn in
     * setAnimations brings each to its end pose.
     */
    @Override
    public void prepare(AnimationContext context){
        if( context.isOut() ){
            context.getView().setRotationX(0);
            context.getView().setScaleX(FULL_SCALE);
        }
        else{
            context.getView().setRotationX(-90);
            context.getView().setScaleX(REDUCED_SCALE);
        }
    }

    @Override
    public void setAnimations(AnimationContext context){
        // A relative turn serves both ways: in ends at 0, out ends at 90.
        context.getViewPropertyAnimator().rotationXBy(90);
        context.getViewPropertyAnimator().scaleX(context.isOut() ? REDUCED_SCALE : FULL_SCALE);
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }

    @Override
    public String getReverseAnimation(){
        return "flipVerticalFromTop";
    }
}
