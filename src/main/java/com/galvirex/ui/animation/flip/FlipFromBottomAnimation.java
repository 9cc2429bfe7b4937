/*
 * Flips a view about its horizontal axis. Entering starts tilted 90 degrees and narrowed, then
 * rotates back flat at full width; leaving rotates from flat to -90 degrees while narrowing.
 */
package com.galvirex.ui.animation.flip;

import com.galvirex.ui.animation.AnimationContext;

public class FlipFromBottomAnimation extends FlipAnimationBase{

    @Override
    public void prepare(AnimationContext context){
        if( context.isOut() ){
            context.getView().setRotationX(0);
            context.getView().setScaleX(FULL_SCALE);
        }
        else{
            context.getView().setRotationX(90);
            context.getView().setScaleX(REDUCED_SCALE);
        }
    }
    
    @Override
    public void setAnimations(AnimationContext context){
        // Rotates by -90 relative to the current angle: in goes from 90 to 0, and out goes from 0
        // to -90.
        context.getViewPropertyAnimator().rotationXBy(-90);
        
        if( context.isOut() ){
            context.getViewPropertyAnimator().scaleX(REDUCED_SCALE);
        }
        else{
            context.getViewPropertyAnimator().scaleX(FULL_SCALE);
        }
        
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }
    
    @Override
    public String getReverseAnimation(){
        return "flipVerticalFromBottom";
    }
}
