/*
 * Gets the index through getTabIndex, which is also given the tab bar, and selects that tab.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Selects the tab at parameters.index, as a tap on it would.
 */
public class SelectTabApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS_INDEX = "parameters.index";

    public SelectTabApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        // When no index comes back, this handler selects nothing and sends no answer of its own.
        Integer index = getTabIndex(callContext, PARAMETERS_INDEX, tabBar);
        if (index != null) {
            // Success follows selectTab directly, without waiting for the tab's content to load.
            tabBar.selectTab(index);
            callContext.success();
        }
    }
}
