/*
 * Holds how a navigation layer is shown: push and pop animation settings, whether the navigation
 * and tab bars are hidden, and whether the transition helper is kept. update merges "parameters.*"
 * keys from a JSON object, using each field's current value as the fallback, so missing keys keep
 * earlier state. The exception is disableAnimation, whose fallback is false, so every update
 * re-enables the push animation unless that key says true.
 */
package com.galvirex.ui;

import com.galvirex.json.AGJsonObject;

public class LayerOptions {

	/**
	 * Whether the push animation is disabled
	 * 
	 * <p>
	 * Default false.
	 * </p>
	 */
	public static final String DISABLE_ANIMATION = "parameters.disableAnimation";

	public static final String KEEP_TRANSITION_HELPER = "parameters.keepTransitionHelper";

	public static final String HIDES_NAVIGATION_BAR = "parameters.hidesNavigationBar";

	public static final String PARAMETERS_HIDES_TAB_BAR = "parameters.hidesTabBar";

	/**
	 * When pushing a new page on top of the stack, use this animation
	 */
	public static final String PUSH_ANIMATION = "parameters.pushAnimation";

	/**
	 * Specifies the amount of time it takes to finish the push animation
	 */
	public static final String PUSH_ANIMATION_DURATION = "parameters.pushAnimationDuration";

	/**
	 * Specifies the easing animation curve for push animation
	 */
	public static final String PUSH_ANIMATION_CURVE = "parameters.pushAnimationCurve";

	/**
	 * When removing the top most pages, use this animation
	 */
	public static final String POP_ANIMATION = "parameters.popAnimation";

	/**
	 * Specifies the amount of time it takes to finish the pop animation
	 */
	public static final String POP_ANIMATION_DURATION = "parameters.popAnimationDuration";

	/**
	 * Specifies the easing animation curve for pop animation
	 */
	public static final String POP_ANIMATION_CURVE = "parameters.popAnimationCurve";

	/**
	 * In-options drive the push animation and out-options the pop animation, as update shows.
	 */
	private AnimationOptions mInAnimationOptions = new AnimationOptions();

	private AnimationOptions mOutAnimationOptions = new AnimationOptions();

	private boolean mHidesNavigationBar = true;

	/**
	 * Null until a tab bar value is set, which lets callers tell an unspecified value from an
	 * explicit false.
	 */
	private Boolean mHidesTabBar = null;

	private boolean mKeepTransitionHelper = false;

	public LayerOptions() {

	}

	/**
	 * options must be non-null. New AnimationOptions objects are built from the source's, so the
	 * copy and the source do not share those objects.
	 */
	public LayerOptions(LayerOptions options) {
		mHidesNavigationBar = options.mHidesNavigationBar;
		mHidesTabBar = options.mHidesTabBar;
		mKeepTransitionHelper = options.mKeepTransitionHelper;
		mInAnimationOptions = new AnimationOptions(options.mInAnimationOptions);
		mOutAnimationOptions = new AnimationOptions(options.mOutAnimationOptions);
	}


    /**
     * json must be non-null, and the method returns this so calls can be chained. Example: with
     * the push animation previously disabled, an object holding only parameters.pushAnimation
     * enables the push animation again and sets its name, leaving the other fields as they were.
     */
    public LayerOptions update(AGJsonObject json) {

		boolean disableAnimation = json.getBoolean(DISABLE_ANIMATION, false);
		// Only the push animation's enabled state follows this key; the pop animation's is not
		// touched here.
		mInAnimationOptions.setEnabled(!disableAnimation);
		mKeepTransitionHelper = json.getBoolean(KEEP_TRANSITION_HELPER,
				mKeepTransitionHelper);

		mHidesNavigationBar = json.getBoolean(HIDES_NAVIGATION_BAR,
				mHidesNavigationBar);

		mHidesTabBar = json.getBoolean(PARAMETERS_HIDES_TAB_BAR, mHidesTabBar);


        mInAnimationOptions.setAnimation(json.getString(PUSH_ANIMATION, mInAnimationOptions.getAnimation()));

        mInAnimationOptions.setDuration(json.getDouble(PUSH_ANIMATION_DURATION, mInAnimationOptions.getDuration()));

        mInAnimationOptions.setCurve(json.getString(PUSH_ANIMATION_CURVE, mInAnimationOptions.getCurve()));

        mOutAnimationOptions.setAnimation(json.getString(POP_ANIMATION, mOutAnimationOptions.getAnimation()));

        mOutAnimationOptions.setDuration(json.getDouble(POP_ANIMATION_DURATION, mOutAnimationOptions.getDuration()));

        mOutAnimationOptions.setCurve(json.getString(POP_ANIMATION_CURVE, mOutAnimationOptions.getCurve()));

		return this;
	}

	public boolean getHidesNavigationBar() {
		return mHidesNavigationBar;
	}

    public void setHidesNavigationBar(boolean hidesNavigationBar) {
        mHidesNavigationBar = hidesNavigationBar;
    }

	public AnimationOptions getInAnimationOptions() {
		return mInAnimationOptions;
	}

	public AnimationOptions getOutAnimationOptions() {
		return mOutAnimationOptions;
	}

	public boolean getKeepTransitionHelper() {
		return mKeepTransitionHelper;
	}

	public void setKeepTransitionHelper(boolean keep) {
		mKeepTransitionHelper = keep;
	}

    public void setHidesTabBar(boolean hidesTabBar) {
        mHidesTabBar = hidesTabBar;
    }

    public Boolean getHidesTabBar() {
        return mHidesTabBar;
    }

	@Override
	public String toString() {
		// Reports only the navigation bar flag and the push animation options.
		return "LayerOptions -> hidesNavigationBar: " + mHidesNavigationBar
				+ " " + mInAnimationOptions;
	}
}
