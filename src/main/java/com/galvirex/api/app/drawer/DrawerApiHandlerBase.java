package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * Finds the drawer screen that holds the calling webview (as main content or as a drawer side)
 * and calls callWithDrawer. With validateDrawerExists the call fails when there is no drawer;
 * without it callWithDrawer gets null and decides itself.
 */
public abstract class DrawerApiHandlerBase extends ApiHandlerBase {

    private final boolean mValidateDrawerExists;

    public DrawerApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication, boolean validateDrawerExists) {
        super(agAndroidApplication);
        mValidateDrawerExists = validateDrawerExists;
    }

    public DrawerApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication) {
        this(agAndroidApplication, true);
    }

    @Override
    public void call(CallContextInterface callContext) {
        DrawerScreenViewInterface drawer = getDrawer(callContext.getWebView());
        if (drawer == null && mValidateDrawerExists) {
            callContext.fail("No drawer available for this webView.");
        } else {
            callWithDrawer(callContext, drawer);
        }
    }

    /**
     * The calling webview's own screen is searched first, then the active screen, so a webview
     * outside the drawer (a modal) still reaches the application's drawer when it is shown.
     */
    protected DrawerScreenViewInterface getDrawer(AGWebViewInterface webView) {
        DrawerScreenViewInterface drawer = null;
        if (webView != null) {
            drawer = getViewStack().getDrawerViewForScreenView(webView.getScreenView());
        }
        if (drawer == null) {
            drawer = getViewStack().getDrawerViewForScreenView(getViewStack().getActiveScreen());
        }
        return drawer;
    }

    protected abstract void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawer);
}
