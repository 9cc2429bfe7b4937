// Stand-in for Apache Cordova's org.apache.cordova.CallbackContext (not served by any registry): the
// page callback of one plugin call; results go back through the web view's sendPluginResult.
package org.apache.cordova;

public class CallbackContext {
    private final String mCallbackId;
    private final CordovaWebViewInterface mWebView;

    public CallbackContext(String callbackId, CordovaWebViewInterface webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    /**
     * There is no finished check here, unlike Cordova, which drops a second result for the same
     * callback.
     */
    public void sendPluginResult(PluginResult result) {
        mWebView.sendPluginResult(result, mCallbackId);
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
