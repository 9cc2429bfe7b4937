// Stand-in for Apache Cordova's org.apache.cordova.CordovaPlugin (not served by any registry): base of
// the native plugins PluginManager creates and routes the page's exec calls to.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebViewInterface webView;

    /** Called once by PluginManager right after the plugin is created. */
    public void initialize(CordovaWebViewInterface webView) {
        this.webView = webView;
    }

    /**
     * Runs action with its args, answering through callbackContext.
     * @return false when the action is unknown (the page then gets INVALID_ACTION)
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** The page is being replaced (navigation or reload). */
    public void onReset() {
    }

    public void onDestroy() {
    }
}
