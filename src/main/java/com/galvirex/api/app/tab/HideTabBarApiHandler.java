package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Hides the tab bar of the calling web view's tab screen; the tab's content takes its place.
 */
public class HideTabBarApiHandler extends TabBarApiHandlerBase {

    public HideTabBarApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        // No state is checked first, so hiding an already hidden tab bar still succeeds.
        tabScreen.hideTabBar();
        callContext.success();
    }
}
