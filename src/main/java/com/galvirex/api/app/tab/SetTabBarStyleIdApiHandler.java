/*
 * Handles a call that sets the tab bar's style id. It runs only after the base class has found the
 * calling web view's tab screen.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Sets the style id on the tab bar view.
 */
public class SetTabBarStyleIdApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS_STYLE_ID = "parameters.styleId";

    public SetTabBarStyleIdApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        String styleId = getRequiredString(callContext, PARAMETERS_STYLE_ID);
        // getRequiredString has already reported a missing key by failing the call, so only a
        // present id is applied and answered with success.
        if (styleId != null) {
            AGStyler.setStyleId(tabBar.asView(), styleId);
            callContext.success();
        }
    }
}
