/*
 * Reads the required styleCSS parameter and hands it to AGStyler as the tab bar view's inline
 * style.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Sets inline CSS on the tab bar.
 */
public class SetTabBarStyleCSSApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS_STYLE_CSS = "parameters.styleCSS";

    public SetTabBarStyleCSSApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        // When this is null, nothing is styled and this handler sends no answer of its own.
        String styleCSS = getRequiredString(callContext, PARAMETERS_STYLE_CSS);
        if (styleCSS != null) {
            // Unlike AddTabBarStyleClassApiHandler, which appends to the existing classes, this
            // handler passes the CSS on as given and does no merging of its own.
            AGStyler.setStyle(tabBar.asView(), styleCSS);
            callContext.success();
        }
    }
}
