// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.util.ViewUtil (not served by any
// registry): keeps each view's style id, style classes and inline style, and restyles the view
// (with its children) whenever one of them is set.
package com.ixletec.freestyle.util;

import android.view.View;

import com.ixletec.freestyle.styling.PXStyleUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewUtil {
    private static final int ID = 0;
    private static final int CLASS = 1;
    private static final int STYLE = 2;

    // id, classes and inline style per styleable; weak so discarded views are not kept alive
    private static final Map<Object, String[]> sStyleInfo = new WeakHashMap<Object, String[]>();

    public static void setStyleId(View view, String styleId) {
        set(view, ID, styleId);
    }

    /**
     * Replaces the view's classes with the given space-separated list.
     */
    public static void setStyleClass(View view, String styleClass) {
        set(view, CLASS, styleClass);
    }

    /**
     * Inline declarations ("color: red; height: 40px"), applied over the stylesheet's.
     */
    public static void setStyle(View view, String css) {
        set(view, STYLE, css);
    }

    public static String getStyleId(Object styleable) {
        return get(styleable, ID);
    }

    public static String getStyleClass(Object styleable) {
        return get(styleable, CLASS);
    }

    public static String getStyle(Object styleable) {
        return get(styleable, STYLE);
    }

    private static String get(Object styleable, int index) {
        String[] info = sStyleInfo.get(styleable);
        return info != null ? info[index] : null;
    }

    private static void set(View view, int index, String value) {
        String[] info = sStyleInfo.get(view);
        if (info == null) {
            info = new String[3];
            sStyleInfo.put(view, info);
        }
        info[index] = value;
        PXStyleUtils.updateStyles(view, true);
    }
}
