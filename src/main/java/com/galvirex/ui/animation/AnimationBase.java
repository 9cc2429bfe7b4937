/*
 * Shared base for animations: a duration helper and a view reset that does nothing unless a
 * subclass overrides it.
 */
package com.galvirex.ui.animation;

public abstract class AnimationBase implements AnimationInterface{
    
    protected static final long DEFAULT_DURATION = 600; 
    
    protected long getDuration( AnimationContext context ){
        Double duration = context.getAnimationOptions().getDuration();
        long durationMillis = DEFAULT_DURATION;
        
        // Options hold seconds, so 0.6 becomes 600 ms; null or 0 keeps the default.
        if(duration != null && duration != 0) {
            duration = duration * 1000;
            durationMillis = duration.longValue();
        }
        
        return durationMillis;
    } 

    @Override
    public void resetView(AnimationContext context) {
    }
}
