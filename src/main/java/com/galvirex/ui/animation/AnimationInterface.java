/*
 * Contract for named animations: set the start state, configure the animator, restore the view,
 * and name the reverse.
 */
package com.galvirex.ui.animation;

public interface AnimationInterface{    
    public void prepare(AnimationContext context);
    public void setAnimations(AnimationContext context);
    
    public void resetView(AnimationContext context);
    
    public String getReverseAnimation();
}
