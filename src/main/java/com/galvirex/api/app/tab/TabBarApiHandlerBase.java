package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.DrawerScreenViewInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;
import com.galvirex.ui.tab.TabItemInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * Base of the tab API handlers: finds the tab screen of the calling web view (or, for a drawer
 * page, the tab screen that is the drawer's main content) and calls callWithTabScreen().
 */
public abstract class TabBarApiHandlerBase extends ApiHandlerBase {

    // Keys of a tab, the same as in the application description's tabs.
    private static final String TITLE = "title";
    private static final String IMAGE_PATH = "image_path";
    /**
     * The style id key is "id", as in the description's tabs, not "styleId" as in
     * setTabBarStyleId.
     */
    private static final String STYLE_ID = "id";

    public TabBarApiHandlerBase(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    public void call(CallContextInterface callContext) {
        TabScreenViewInterface tabScreen = findTabScreen(callContext.getWebView());
        if (tabScreen != null) {
            // The tab bar passed on always comes from the tab screen that was found, so subclasses
            // never look it up.
            callWithTabScreen(callContext, tabScreen, tabScreen.getTabBar());
        } else {
            callContext.fail("This webView is not contained in a screen which contains a tab bar");
        }
    }

    /**
     * A tab screen holding the web view directly wins. Only when there is none is the drawer of
     * its screen view checked, and only a tab screen as the drawer's main content counts. When
     * neither is found, this returns null.
     */
    private TabScreenViewInterface findTabScreen(AGWebViewInterface webView) {
        TabScreenViewInterface tabScreen = getViewStack().getTabScreen(webView);
        if (tabScreen == null) {
            DrawerScreenViewInterface drawer = getViewStack().getDrawerViewForScreenView(webView.getScreenView());
            if (drawer != null && drawer.getMainContent() instanceof TabScreenViewInterface) {
                tabScreen = (TabScreenViewInterface) drawer.getMainContent();
            }
        }
        return tabScreen;
    }

    /**
     * This is only called with a non-null tab screen. Implementations answer the call themselves;
     * the base sends nothing after this returns.
     */
    protected abstract void callWithTabScreen(CallContextInterface callContext,
                                              TabScreenViewInterface tabScreen,
                                              TabBarInterface tabBar);

    /**
     * Reads a required tab index; fails the call and returns null when it is missing or out of
     * range.
     */
    protected Integer getTabIndex(CallContextInterface callContext, String key, TabBarInterface tabBar) {
        Integer index = null;
        if (callContext.getMessage().isNull(key)) {
            callContext.fail("Missing parameter: " + key);
        } else {
            index = callContext.getMessage().getInteger(key);
            // A null from getInteger is treated like an out-of-range index. With 3 tabs, only 0, 1
            // and 2 pass.
            if (index == null || index < 0 || index >= tabBar.tabCount()) {
                callContext.fail("Invalid tab index: " + callContext.getMessage().getString(key)
                        + ". There are " + tabBar.tabCount() + " tabs.");
                // This is reset so that callers see null after the call was failed and do not
                // answer it again.
                index = null;
            }
        }
        return index;
    }

    /**
     * Reads a required string; fails the call and returns null when it is missing.
     */
    protected String getRequiredString(CallContextInterface callContext, String key) {
        // isNull is checked first so an absent key is never read. A null from getString fails the
        // call the same way.
        String value = callContext.getMessage().isNull(key) ? null : callContext.getMessage().getString(key);
        if (value == null) {
            callContext.fail("Missing parameter: " + key);
        }
        return value;
    }

    /**
     * Sets the title, icon and style id given in params on the tab; absent keys leave it as is.
     */
    protected void updateTab(TabItemInterface tab, AGJsonObject params) {
        if (!params.isNull(TITLE)) {
            tab.setText(params.getString(TITLE));
        }
        if (!params.isNull(IMAGE_PATH)) {
            // The icon is loaded again through the view stack every time image_path is given.
            tab.setTabIcon(getViewStack().loadImageView(params.getString(IMAGE_PATH)));
        }
        if (!params.isNull(STYLE_ID)) {
            // This only sets the id. Both callers run AGStyler.updateStyle on the tab bar
            // afterwards so the style takes effect.
            AGStyler.setStyleId(tab.asView(), params.getString(STYLE_ID));
        }
    }
}
