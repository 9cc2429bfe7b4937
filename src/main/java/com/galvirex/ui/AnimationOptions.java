/*
 * Mutable holder for a screen transition: an animation name, a duration, a curve name and an
 * enabled flag, plus string constants for the names callers compare against. Options start
 * disabled because the boolean defaults to false in every constructor except the copy constructor.
 * Callers therefore turn them on with enable or setEnabled. The copy constructor lets a preset be
 * changed without altering the original.
 */
package com.galvirex.ui;

public class AnimationOptions {
	
	
    public static final String FADE = "fade";

    public static final String FLIP_FROM_TOP = "flipVerticalFromTop";

    public static final String FLIP_FROM_RIGHT = "flipHorizontalFromRight";

    public static final String FLIP_FROM_BOTTOM = "flipVerticalFromBottom";

    public static final String FLIP_FROM_LEFT = "flipHorizontalFromLeft";

    public static final String SLIDE_FROM_TOP = "slideFromTop";

    public static final String SLIDE_FROM_RIGHT = "slideFromRight";

    public static final String SLIDE_FROM_LEFT = "slideFromLeft";

    public static final String SLIDE_FROM_BOTTOM = "slideFromBottom";

    public static final String LINEAR = "linear";

    public static final String EASE_IN = "easeIn";

    public static final String EASE_OUT = "easeOut";

    public static final String EASE_IN_EASE_OUT = "easeInOut";

    /**
     * Animation name, compared against the constants above; null counts as neither slide nor fade.
     */
    private String mAnimation;

    private boolean mEnabled;

    /**
     * Boxed so it can stay null when no duration is given, as with the one-argument constructor.
     */
    private Double mDuration;

    /**
     * Curve name, meant to be one of LINEAR, EASE_IN, EASE_OUT or EASE_IN_EASE_OUT, though any
     * string is accepted.
     */
    private String mCurve;

    public AnimationOptions() {

    }

    public AnimationOptions(String animation) {
        this.mAnimation = animation;
    }

    public AnimationOptions(String animation, Double duration, String curve) {
        this(animation);
        this.mDuration = duration;
        this.mCurve = curve;
    }

    /**
     * Copies all four fields; the strings and the Double are immutable, so the copy is independent
     * of the source.
     */
    public AnimationOptions(AnimationOptions animationOptions) {
        this.mAnimation = animationOptions.mAnimation;
        this.mCurve = animationOptions.mCurve;
        this.mDuration = animationOptions.mDuration;
        this.mEnabled = animationOptions.mEnabled;
    }

    public String getAnimation() {
        return mAnimation;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setAnimation(String animation) {
        this.mAnimation = animation;
    }

    /**
     * Shortcut to enable animation
     * 
     * @return this instance
     */
    public AnimationOptions enable() {
        this.setEnabled(true);
        return this;
    }

    public void setDuration(Double duration) {
        this.mDuration = duration;
    }

    public Double getDuration() {
        return this.mDuration;
    }

    public void setCurve(String curve) {
        this.mCurve = curve;
    }

    public String getCurve() {
        return this.mCurve;
    }

    /**
     * Matching ignores case, so "SlideFromTop" counts, while flip animations and null return
     * false.
     */
    public boolean isSlideAnimation() {
        return SLIDE_FROM_TOP.equalsIgnoreCase(this.mAnimation)
                || SLIDE_FROM_RIGHT.equalsIgnoreCase(this.mAnimation)
                || SLIDE_FROM_LEFT.equalsIgnoreCase(this.mAnimation)
                || SLIDE_FROM_BOTTOM.equalsIgnoreCase(this.mAnimation);
    }

    public boolean isFadeAnimation() {
        return FADE.equalsIgnoreCase(this.mAnimation);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("AnimationOptions -> animation: ")
                .append(mAnimation).append(" curve: ").append(mCurve)
                .append(" duration: ").append(mDuration).append(" enabled: ")
                .append(mEnabled).toString();
    }
}
