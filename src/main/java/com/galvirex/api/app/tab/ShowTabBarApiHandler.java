/*
 * Handles the call that shows the tab bar. Before this runs, the base class finds the tab screen,
 * including one that is a drawer's main content.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Shows the tab bar of the calling web view's tab screen.
 */
public class ShowTabBarApiHandler extends TabBarApiHandlerBase {

    public ShowTabBarApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        // It needs no parameters, so it succeeds whenever a tab screen was found.
        tabScreen.showTabBar();
        callContext.success();
    }
}
