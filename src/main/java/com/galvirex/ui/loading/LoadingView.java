package com.galvirex.ui.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.galvirex.ui.AGFrameLayout;
import com.galvirex.utils.UIUtils;

/**
 * Native loading screen: a full-size view with a spinning LoadingIcon in its centre. Both are
 * styled from the native stylesheet (loading-view, loading-icon).
 */
public class LoadingView extends AGFrameLayout {

    private static final int ICON_SIZE_DIP = 48;
    /**
     * One full turn per second.
     */
    private static final int ROTATION_DURATION_MS = 1000;

    private LoadingIcon mLoadingIcon;

    public LoadingView(Context context) {
        super(context);
        // Fills its parent so the loading screen covers everything under it.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mLoadingIcon = new LoadingIcon(context);
        int size = new UIUtils(context).pixelsFromDIP(ICON_SIZE_DIP);
        // A square icon of the converted size, centred whatever the view's own size.
        addView(mLoadingIcon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public LoadingIcon getLoadingIcon() {
        return mLoadingIcon;
    }

    /**
     * Starts (or restarts) an endless rotation of the icon.
     */
    public void animateIcon() {
        // The pivot is half the icon's own width and height, so it spins in place about its
        // centre.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(ROTATION_DURATION_MS);
        rotation.setRepeatCount(Animation.INFINITE);
        // Linear pacing keeps the speed even across repeats. The default pacing would slow at the
        // ends of each turn.
        rotation.setInterpolator(new LinearInterpolator());
        // Starting replaces any rotation already running on the icon, so repeated calls do not
        // stack.
        mLoadingIcon.startAnimation(rotation);
    }
}
