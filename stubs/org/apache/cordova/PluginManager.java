// Stand-in for Apache Cordova's org.apache.cordova.PluginManager (not served by any registry): knows
// the native plugins by service name, creates them for its web view and routes the page's exec calls
// (service, action, callbackId, JSON args) to them; results go back through the web view's
// sendPluginResult.
package org.apache.cordova;

import android.util.Log;

import org.apache.cordova.dialogs.Notification;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "PluginManager";
    /** The one plugin the app ships, under the service name the page's exec uses. */
    private static final String NOTIFICATION = "Notification";

    private final CordovaWebViewInterface mWebView;
    private final CordovaInterface mCordova;
    private final Map<String, CordovaPlugin> mPlugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebViewInterface webView, CordovaInterface cordova) {
        mWebView = webView;
        mCordova = cordova;
    }

    /** Nothing to set up: each plugin is created on its first exec. */
    public void init() {
    }

    /** The plugin for service, created on first use; null when no plugin has that name. */
    private synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = mPlugins.get(service);
        if (plugin == null && NOTIFICATION.equals(service)) {
            plugin = new Notification();
            plugin.initialize(mWebView);
            mPlugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, mWebView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            Log.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            Log.e(TAG, "Uncaught exception from plugin " + service + "." + action, e);
            callbackContext.error(e.getMessage());
        }
    }

    /** Hands the message to the hosting app; no plugin here takes messages. */
    public void postMessage(String id, Object data) {
        mCordova.onMessage(id, data);
    }

    public void onReset() {
        for (CordovaPlugin plugin : plugins()) {
            plugin.onReset();
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins()) {
            plugin.onDestroy();
        }
    }

    private synchronized List<CordovaPlugin> plugins() {
        return new ArrayList<CordovaPlugin>(mPlugins.values());
    }
}
