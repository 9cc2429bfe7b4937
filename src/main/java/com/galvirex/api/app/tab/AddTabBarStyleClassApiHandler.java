package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Appends a style class to the tab bar's existing classes instead of replacing them.
 */
public class AddTabBarStyleClassApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS_STYLE_CLASS = "parameters.styleClass";

    public AddTabBarStyleClassApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        String styleClass = getRequiredString(callContext, PARAMETERS_STYLE_CLASS);
        if (styleClass != null) {
            // Read from the view each time, so classes added by earlier calls are kept.
            String originalStyleClass = AGStyler.getStyleClass(tabBar.asView());
            // Classes join with a single space; a blank or null existing value is replaced.
            if (originalStyleClass != null && originalStyleClass.trim().length() > 0) {
                // E.g. existing "dark" and new "wide" give "dark wide"; duplicates are not
                // filtered, so adding "dark" again gives "dark dark".
                styleClass = originalStyleClass + " " + styleClass;
            }
            AGStyler.setStyleClass(tabBar.asView(), styleClass);
            callContext.success();
        }
    }
}
