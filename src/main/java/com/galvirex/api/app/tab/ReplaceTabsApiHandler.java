package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

import org.json.JSONObject;

/**
 * Replaces all tabs with parameters.tabs, given like the application description's tabs
 * (title, target_url, image_path, id, load, navigationBar). Answers once the new tabs are shown.
 */
public class ReplaceTabsApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS_TABS = "parameters.tabs";

    public ReplaceTabsApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(final CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        AGJsonArray tabs = callContext.getMessage().getArray(PARAMETERS_TABS);
        if (tabs == null) {
            callContext.fail("Missing parameter: " + PARAMETERS_TABS);
        } else if (tabs.length() == 0) {
            // A tab screen without tabs would show nothing and never finish loading.
            callContext.fail("At least one tab is required in " + PARAMETERS_TABS);
        } else if (!allObjects(tabs)) {
            callContext.fail("Every entry of " + PARAMETERS_TABS + " must be an object");
        } else {
            // Every check has run before this point, so a bad entry fails the call without
            // touching the current tabs.
            getViewStack().replaceTabs(tabScreen, tabs).onResolved(new Runnable() {
                @Override
                public void run() {
                    callContext.success();
                }
            });
        }
    }

    /**
     * Checked here because the tabs are read only after the loading screen has faded in.
     */
    private boolean allObjects(AGJsonArray tabs) {
        for (int i = 0; i < tabs.length(); i++) {
            // E.g. [{"title":"A"}, "B"] fails at index 1; a JSON null entry is not a JSONObject
            // either, so it also fails.
            if (!(tabs.get(i) instanceof JSONObject)) {
                return false;
            }
        }
        return true;
    }
}
