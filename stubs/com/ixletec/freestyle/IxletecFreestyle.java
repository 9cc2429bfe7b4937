// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.IxletecFreestyle (not served by any
// registry): the entry point of the native CSS engine that styles Android views from stylesheets.
package com.ixletec.freestyle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.ixletec.freestyle.util.PXLog;
import com.ixletec.freestyle.util.ViewUtil;

public class IxletecFreestyle {

    /**
     * Turns engine logging (stylesheet errors) on for debuggable builds.
     */
    public static void init(Context context) {
        PXLog.setLogging((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static void setStyleClass(View view, String styleClass) {
        ViewUtil.setStyleClass(view, styleClass);
    }
}
