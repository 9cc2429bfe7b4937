/*
 * Handles a call that rewrites several tabs at once from an array. It checks the array length
 * against the tab count before changing any tab, then restyles the whole bar and answers success.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Updates the tabs in order from parameters.tabs: entry i (title, image_path, id) goes to tab i.
 * Null entries and left-out keys keep the tab as it is.
 */
public class UpdateTabsApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS_TABS = "parameters.tabs";

    public UpdateTabsApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        AGJsonArray tabs = callContext.getMessage().getArray(PARAMETERS_TABS);
        if (tabs == null) {
            callContext.fail("Missing parameter: " + PARAMETERS_TABS);
        } else if (tabs.length() > tabBar.tabCount()) {
            // The last array index is reported as the bad one: with 3 tabs and 5 entries the
            // message names index 4. Equal or shorter arrays pass and leave the trailing tabs
            // untouched.
            callContext.fail("Invalid tab index: " + (tabs.length() - 1) + ". There are " + tabBar.tabCount() + " tabs.");
        } else {
            for (int i = 0; i < tabs.length(); i++) {
                if (!tabs.isNull(i)) {
                    updateTab(tabBar.getTabItems().get(i), tabs.getObject(i));
                }
            }
            // Restyles once, after all entries have been applied, rather than after each tab.
            AGStyler.updateStyle(tabBar);
            callContext.success();
        }
    }
}
