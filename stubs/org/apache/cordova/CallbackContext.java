// Stand-in for Apache Cordova's org.apache.cordova.CallbackContext (not served by any registry): the
// page callback of one plugin call; results go back through the web view's sendPluginResult.
package org.apache.cordova;

import android.util.Log;

public class CallbackContext {
    private static final String TAG = "CallbackContext";

    private final String mCallbackId;
    private final CordovaWebViewInterface mWebView;
    private boolean mFinished;

    public CallbackContext(String callbackId, CordovaWebViewInterface webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    /** Sends the result; after a result without keepCallback further results are dropped. */
    public void sendPluginResult(PluginResult result) {
        synchronized (this) {
            if (mFinished) {
                Log.w(TAG, "Result dropped, callback already answered: " + mCallbackId);
                return;
            }
            mFinished = !result.getKeepCallback();
        }
        mWebView.sendPluginResult(result, mCallbackId);
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
