/*
 * Base for flip animations; its reset clears both rotations and returns both scales to 1, undoing
 * any partial flip.
 */
package com.galvirex.ui.animation.flip;

import com.galvirex.ui.animation.AnimationBase;
import com.galvirex.ui.animation.AnimationContext;

public abstract class FlipAnimationBase extends AnimationBase{

    protected static final float FULL_SCALE = 1.0f;
    /**
     * Width factor used while the view is turned edge-on.
     */
    protected static final float REDUCED_SCALE = .55f;
    
    @Override
    public void resetView(AnimationContext context) {
        context.getView().setRotationX(0);
        context.getView().setRotationY(0);
        context.getView().setScaleX(FULL_SCALE);
        context.getView().setScaleY(FULL_SCALE);
    }
}
