package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;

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
        // Defaults to failing when no drawer holds the webview, so callWithDrawer then never sees
        // null.
        this(agAndroidApplication, true);
    }

    @Override
    public void call(CallContextInterface callContext) {
        // Looked up through the calling webview's screen view, so a webview outside any drawer
        // screen finds none.
        DrawerScreenViewInterface drawer = getViewStack().getDrawerViewForScreenView(callContext.getWebView().getScreenView());
        if (drawer == null && mValidateDrawerExists) {
            callContext.fail("No drawer available for this webView.");
        } else {
            // drawer can be null here only when validation is turned off.
            callWithDrawer(callContext, drawer);
        }
    }

    protected abstract void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawer);
}
