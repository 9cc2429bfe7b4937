/*
 * Handles a call that sets the tab bar's style class. The base class first finds the tab screen
 * for the calling web view and fails the call when there is none.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Replaces the tab bar's style classes, unlike the add handler which appends.
 */
public class SetTabBarStyleClassApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS_STYLE_CLASS = "parameters.styleClass";

    public SetTabBarStyleClassApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        String styleClass = getRequiredString(callContext, PARAMETERS_STYLE_CLASS);
        // A null value means getRequiredString has already failed the call, so success is skipped
        // and the call is not answered twice.
        if (styleClass != null) {
            AGStyler.setStyleClass(tabBar.asView(), styleClass);
            callContext.success();
        }
    }
}
