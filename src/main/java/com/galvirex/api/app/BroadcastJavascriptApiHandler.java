package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

/**
 * Runs the given script in the app's other web views. The view stack reaches all of them, so the
 * script is guarded by the caller's AG_WEBVIEW_UUID, set here too for a page still loading.
 */
public class BroadcastJavascriptApiHandler extends ApiHandlerBase {

    private static final String PARAMETERS_JAVASCRIPT = "parameters.javascript";

    public BroadcastJavascriptApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        if (callContext.getMessage().isNull(PARAMETERS_JAVASCRIPT)) {
            callContext.fail("Parameter javascript is required");
        } else {
            String uuid = callContext.getWebView().getWebViewUuid().toString();
            callContext.getWebView().evaluateJavascript("window.AG_WEBVIEW_UUID='" + uuid + "';");
            getViewStack().broadcastToAllWebViews("if (window.AG_WEBVIEW_UUID !== '" + uuid + "') {\n"
                    + callContext.getMessage().getString(PARAMETERS_JAVASCRIPT) + "\n}");
            callContext.success();
        }
    }
}
