/*
 * Converts between density-independent units and pixels using the context's display metrics, and
 * shares common layout parameter presets.
 */
package com.galvirex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class UIUtils {

    /**
     * A size of zero plus weight 1 makes a LinearLayout split leftover space among its children.
     */
    public static final LinearLayout.LayoutParams FLEX_WIDTH  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    public static final LinearLayout.LayoutParams FLEX_HEIGHT = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1 );
    public static final FrameLayout.LayoutParams FRAME_MATCH_ALL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Context mContext;

    public UIUtils( Context context ) {
        mContext = context;
    }

    /**
     * The cast drops the fraction: 10.5 dp at density 1.5 gives 15.75, so 15 px.
     */
    public int pixelsFromDIP( float size ) {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, size, mContext.getResources().getDisplayMetrics() );
    }

    public float pixelsToDIP( int pixels ) {
        DisplayMetrics metrics = this.mContext.getResources().getDisplayMetrics();
        float logicalDensity = metrics.density;
        // This rounds up instead: 100 px at density 1.5 is 66.67, returned as 67.0.
        return (float) Math.ceil(pixels / logicalDensity);
    }
}
