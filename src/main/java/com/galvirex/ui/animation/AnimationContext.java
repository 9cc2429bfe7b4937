/*
 * Drives one animation of a single view. The options name an animation, which is looked up in a
 * fixed table, and a timing curve; the chosen animation configures a ViewPropertyAnimator that
 * this context creates. Callers chain in() or out(), which set the direction and run prepare, then
 * applyAnimations, an optional onAnimationEnd callback, and start. The view and parent are held
 * through weak references, so getView can return null after the view is collected. When animations
 * are disabled or the name is unknown, applyAnimations runs the end callback at once instead of
 * animating.
 */
package com.galvirex.ui.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.galvirex.ui.AnimationOptions;
import com.galvirex.ui.animation.flip.FlipFromBottomAnimation;
import com.galvirex.ui.animation.flip.FlipFromLeft;
import com.galvirex.ui.animation.flip.FlipFromRight;
import com.galvirex.ui.animation.flip.FlipFromTopAnimation;
import com.galvirex.ui.animation.slide.SlideFromBottomAnimation;
import com.galvirex.ui.animation.slide.SlideFromLeftAnimation;
import com.galvirex.ui.animation.slide.SlideFromRightAnimation;
import com.galvirex.ui.animation.slide.SlideFromTopAnimation;
import com.galvirex.utils.Async;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AnimationContext{
    
    /**
     * Start delay in milliseconds, applied to the animator when it is created.
     */
    private static final long MIN_DELAY = 2;
    private static final int OUT_DIRECTION = 1;
    private static final String TAG = AnimationContext.class.getName();
    
    private static final Integer IN_DIRECTION = 0;
    
    public static final AnimationUtil util = new AnimationUtil();
    
    /**
     * One instance per name is shared by every context, so animations must take all per-run state
     * from the context argument.
     */
    private static final Map<String, AnimationInterface> ANIMATION_CLASSES = createAnimationMap();
    
    /**
     * Starts as in; in() and out() overwrite it before prepare reads it.
     */
    private Integer mAnimationDirection = IN_DIRECTION;
    private ViewPropertyAnimator mAnimator;
    private TimeInterpolator mInterpolator = null;
    /**
     * Cleared after it runs, so each registration fires at most once.
     */
    private Runnable mOnAnimationEndCallBack;
    
    private final AnimationOptions mAnimationOptions;
    private final WeakReference<View> mViewWeakReference;
    private final WeakReference<ViewGroup> mParentWeakReference;
    private AnimationInterface mAnimation;
    
    private static Map<String, AnimationInterface> createAnimationMap(){
        Map<String, AnimationInterface> animationMap = new HashMap<String, AnimationInterface>();
        
        animationMap.put("fade", new FadeAnimation());
        animationMap.put("slideFromTop", new SlideFromTopAnimation());
        animationMap.put("slideFromRight", new SlideFromRightAnimation());
        animationMap.put("slideFromLeft", new SlideFromLeftAnimation());
        animationMap.put("slideFromBottom", new SlideFromBottomAnimation());
        animationMap.put("flipVerticalFromTop", new FlipFromTopAnimation());
        animationMap.put("flipVerticalFromBottom", new FlipFromBottomAnimation());
        animationMap.put("flipHorizontalFromLeft", new FlipFromLeft());
        animationMap.put("flipHorizontalFromRight", new FlipFromRight());
        
        return animationMap;
    }
    
    /**
     * Resolves the curve on first use and reuses the result afterwards.
     */
    private TimeInterpolator getInterpolator(){
        if( mInterpolator == null ){
            mInterpolator = getInterpolatorByCurve(mAnimationOptions.getCurve());
        }
        
        return mInterpolator; 
    }
    
    /**
     * Names match case-insensitively; anything else, including null and easeInOut, gets
     * accelerate-decelerate.
     */
    private TimeInterpolator getInterpolatorByCurve( String curve ){
        TimeInterpolator interpolator;
        
        if( "easeIn".equalsIgnoreCase(curve) ){
            interpolator = new AccelerateInterpolator();
        }
        else if("easeOut".equalsIgnoreCase(curve)) {
            interpolator = new DecelerateInterpolator();
        } else if ("linear".equalsIgnoreCase(curve)) {
            interpolator = new LinearInterpolator();
        } else {
            // default
            interpolator = new AccelerateDecelerateInterpolator();
        }
        
        return interpolator;
    }
    
    public AnimationContext( AnimationOptions options, View view, ViewGroup parent ){
        mAnimationOptions = options;
        mViewWeakReference = new WeakReference<View>(view);
        mParentWeakReference = new WeakReference<ViewGroup>(parent);
        
        // An unknown or null name leaves mAnimation null. That makes prepare, resetView and the
        // reverse lookup no-ops, and sends applyAnimations down the no-animation path.
        mAnimation = ANIMATION_CLASSES.get(mAnimationOptions.getAnimation());
    }
    
    /**
     * Created once from the live view; if the view was already collected and no animator exists
     * yet, this returns null.
     */
    public ViewPropertyAnimator getViewPropertyAnimator(){
        if( mAnimator==null && getView() != null ){
            mAnimator = getView().animate();
            mAnimator.setStartDelay(MIN_DELAY);
            
            // The listener reads mOnAnimationEndCallBack when the animation ends, so a callback
            // registered after this point still fires.
            mAnimator.setListener( new SimpleAnimatorListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(mOnAnimationEndCallBack != null){
                        mOnAnimationEndCallBack.run();
                    } 
                    
                    mOnAnimationEndCallBack = null;
                }
            });
        }
        
        return mAnimator;
    }
    
    public AnimationContext prepare(){
        if(mAnimationOptions.isEnabled() && mAnimation != null) {
            mAnimation.prepare(this);
        } 
        return this;
    }

    /**
     * Only configures target values and the curve; nothing moves until start is called.
     */
    public AnimationContext applyAnimations(){
        if(mAnimationOptions.isEnabled() && mAnimation != null) {
            mAnimation.setAnimations(this);
            getViewPropertyAnimator().setInterpolator(getInterpolator());
        } else {
            // no animation
            if(mOnAnimationEndCallBack != null){
                mOnAnimationEndCallBack.run();
            }
            
            mOnAnimationEndCallBack = null;
        }

        return this;
    }
    
    /**
     * Replaces any earlier callback.
     */
    public AnimationContext onAnimationEnd( Runnable callBack ){
        mOnAnimationEndCallBack = callBack;
        return this;
    }
    
    /**
     * Starts the animator that applyAnimations configured; the end listener then runs the
     * callback.
     */
    public AnimationContext start(){
        getViewPropertyAnimator().start();
        return this;
    }
    
    /**
     * Direction is set first because prepare and the animations read it through isIn and isOut.
     */
    public AnimationContext out(){
        mAnimationDirection = OUT_DIRECTION;
        return prepare();
    }
    
    public AnimationContext in(){
        mAnimationDirection = IN_DIRECTION;
        return prepare();
    }
    
    public Integer getAnimationDirection() {
        return mAnimationDirection;
    }
    
    public boolean isIn(){
        return getAnimationDirection() == IN_DIRECTION;
    }
    
    public boolean isOut(){
        return getAnimationDirection() == OUT_DIRECTION;
    }

    public ViewGroup getParent(){
        return mParentWeakReference.get();
    }

    public View getView() {
        return mViewWeakReference.get();
    }
    
    public AnimationOptions getAnimationOptions(){
        return mAnimationOptions;
    }
    
    /**
     * Name of the animation that undoes this one, or null when none was resolved.
     */
    public String getReverseAnimation(){
        return mAnimation != null ? mAnimation.getReverseAnimation() : null;
    }
    
    /**
     * Lets callers check an animation name against the table before building a context.
     */
    public static boolean isSupportedAnimation( String animation ){
        return ANIMATION_CLASSES.containsKey(animation);
    }
    
    public void resetView(){
        if(mAnimation != null) {
            mAnimation.resetView(this);
        }
    }
    
    /**
     * Fade helpers with a fixed 0.6 second duration and the easeInOut curve, which resolves to
     * accelerate-decelerate.
     */
    public static class AnimationUtil{
        private static final double DURATION = 0.6;
        private static final String CURVE = "easeInOut";
        
        public AnimationContext fadeIn( View view ){
            return fadeIn(view, null);
        }
        
        public AnimationContext fadeIn( View view, Async async ){
            // The parent cast expects the view's parent to be a ViewGroup or null.
            AnimationContext context = new AnimationContext(new AnimationOptions("fade", DURATION, CURVE).enable(), view, (ViewGroup)view.getParent())
                                                      .in()
                                                      .applyAnimations();
            
            if( async != null ){
                // The callback is set after applyAnimations, so it only runs at animation end; on
                // the no-animation path it would already have been skipped.
                context.onAnimationEnd(async.defer());
            }
            
            return context.start();
        }
        
        public AnimationContext fadeOut( View view ){
            return fadeOut(view, null);
        }
        
        public AnimationContext fadeOut( View view, Async async ){
            ViewGroup parent = (ViewGroup)view.getParent();
            
            AnimationContext context = new AnimationContext(new AnimationOptions("fade", DURATION, CURVE).enable(), view, parent)
                                                      .out()
                                                      .applyAnimations();
            
            if( async != null ){
                context.onAnimationEnd(async.defer());
            }
            
            return context.start();
        }
        
    }
    
    /**
     * Empty implementations of every listener method, so subclasses override only the events they
     * need.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
        
    }
}
