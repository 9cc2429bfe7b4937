/*
 * Provides static helpers around the Ixletec Freestyle styling library. init starts the library,
 * then registers the default adapters followed by the app's own pairs of view class and adapter
 * class. After that, views can be given style ids, classes or inline styles, and stylesheets can
 * be loaded from streams or strings. Adapter classes are found by name through reflection, so an
 * adapter that cannot be loaded is logged and skipped rather than stopping startup. Stylesheet
 * loading reads a stream into text, parses it as an application stylesheet and reports parse
 * errors through the library's logger.
 */
package com.galvirex.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ixletec.freestyle.IxletecFreestyle;
import com.ixletec.freestyle.styling.PXStyleUtils;
import com.ixletec.freestyle.styling.PXStylesheet;
import com.ixletec.freestyle.styling.adapters.PXStyleAdapter;
import com.ixletec.freestyle.util.IOUtil;
import com.ixletec.freestyle.util.PXLog;
import com.ixletec.freestyle.util.ViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AGStyler {
    private static final String TAG = AGStyler.class.getName();

    public static void initStyleAdapters() {
        // Default adapters are initialised before the custom pairs; each pair maps a view class
        // name to the adapter class that styles it.
        PXStyleAdapter.initDefaultStyleAdapters();
        loadStyler("com.galvirex.ui.loading.LoadingIcon",
                "com.galvirex.ui.loading.LoadingIconStyleAdapter");
        loadStyler("com.galvirex.ui.loading.LoadingView",
                "com.galvirex.ui.loading.LoadingViewStyleAdapter");
        loadStyler("com.galvirex.ui.titlebar.TitleBarView",
                "com.galvirex.ui.titlebar.TitleBarStyleAdapter");
        loadStyler("com.galvirex.ui.tab.TabBar", "com.galvirex.ui.tab.TabBarStyleAdapter");
        loadStyler("com.galvirex.ui.tab.TabItem", "com.galvirex.ui.tab.TabItemStyleAdapter");
        loadStyler("com.galvirex.ui.tab.VirtualTabBarDivider",
                "com.galvirex.ui.tab.VirtualTabBarDividerAdapter");
        loadStyler("com.galvirex.ui.tab.VirtualTabBarItemBottomMarker",
                "com.galvirex.ui.tab.VirtualTabBarItemBottomMarkerAdapter");
        loadStyler("com.galvirex.ui.tab.VirtualTabBarItemTopMarker",
                "com.galvirex.ui.tab.VirtualTabBarItemTopMarkerAdapter");
        loadStyler("com.galvirex.ui.titlebar.VirtualBackIcon",
                "com.galvirex.ui.titlebar.VirtualBackIconAdapter");
        loadStyler("com.galvirex.ui.titlebar.TitleBarButtonBase",
                "com.galvirex.ui.titlebar.TitleBarButtonBySideStyleAdapter");
        loadStyler("com.galvirex.ui.titlebar.TitleBarButtonBase",
                "com.galvirex.ui.titlebar.TitleBarButtonStyleAdapter");
        loadStyler("com.galvirex.ui.titlebar.BackButton",
                "com.galvirex.ui.titlebar.BackButtonStyleAdapter");
        loadStyler("com.galvirex.ui.TitleTextView",
                "com.galvirex.ui.TitleTextViewStyleAdapter");
    }

    /**
     * Loads the adapter class by name and creates it through its no-argument constructor. Missing
     * classes or failed construction are logged and that registration is skipped. A class that is
     * not a PXStyleAdapter fails the cast with ClassCastException, which is not caught here.
     */
    public static void loadStyler(String className, String stylerAdapterClass) {
        Class<?> clazz;
        try {
            clazz = Class.forName(stylerAdapterClass);
            PXStyleAdapter pxStyleAdapter = (PXStyleAdapter) clazz.newInstance();
            PXStyleAdapter.registerStyleAdapter(className, pxStyleAdapter);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Could not load styler Adapter Class : " + stylerAdapterClass, e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Could not instantiate styler Adapter Class : "
                    + stylerAdapterClass, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not instantiate styler Adapter Class : "
                    + stylerAdapterClass, e);
        }
    }

    /**
     * Ixletec must be initialised before adapters are registered with it.
     */
    public static void init(Context context) {
        IxletecFreestyle.init(context);
        initStyleAdapters();
    }

    public static void setStyleId(final View view, String cssId) {
        ViewUtil.setStyleId(view, cssId);
    }

    public static void setStyleClass(final View view, String cssClass) {
        ViewUtil.setStyleClass(view, cssClass);
    }

    public static String getStyleClass(final View view) {
        return ViewUtil.getStyleClass(view);
    }

    public static void setStyle(View view, String cssStr) {
        ViewUtil.setStyle(view, cssStr);

    }

    /**
     * Read failures are logged with the file path and nothing is parsed; filePath is passed along
     * with the text and used in messages, not opened here.
     */
    public static void loadStyleSheet(InputStream is, String filePath) {
        try {
            String contents = IOUtil.read(is);
            loadStyleSheet(contents, filePath);
        } catch (IOException e) {
            PXLog.e(TAG, "Error reading stylesheet from " + filePath, e);
        }
    }

    /**
     * Parse errors are only logged, and only when Ixletec logging is on. The full stylesheet text
     * is always written to the debug log.
     */
    public static void loadStyleSheet(String contents, String filePath) {
        PXStylesheet stylesheet = PXStylesheet.getStyleSheetFromSource(contents,
                PXStylesheet.PXStyleSheetOrigin.APPLICATION, filePath);

        // A null stylesheet skips error logging, but the source text is still logged below.
        if (stylesheet != null) {
            logErrors(stylesheet.getErrors());
        }

        Log.d(TAG, "native css loaded: " + contents);
    }

    private static void logErrors(List<String> errors) {
        if (PXLog.isLogging() && errors != null) {
            for (String error : errors) {
                PXLog.e(TAG, error);
            }
        }

    }

    public static void updateStyle(Object styleable) {
        PXStyleUtils.updateStyles(styleable, true);
    }

}
