/*
 * Fades a view: entering starts at alpha 0 and animates to 1, and leaving animates from the
 * current alpha to 0.
 */
package com.galvirex.ui.animation;

public class FadeAnimation extends AnimationBase{
    
    public FadeAnimation(){
    }

    @Override
    public void prepare(AnimationContext context){
        if( context.isIn() ){
            // Leaving sets nothing here, so the fade starts from whatever alpha the view has.
            context.getView().setAlpha(0);
        }
    }
    
    @Override
    public void setAnimations(AnimationContext context){
        // Target stays 0 for the out direction.
        float toAlpha = 0;
        if( context.isIn() ){
            toAlpha = 1;
        }
        
        context.getViewPropertyAnimator().alpha(toAlpha);
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }
    
    @Override
    public void resetView(AnimationContext context){
        if(context != null) {
            context.getView().setAlpha(1);
        } 
    }
    
    @Override
    public String getReverseAnimation(){
        return "fade";
    }
}
