// Stand-in for Apache Cordova's org.apache.cordova.PluginManager (not served by any registry): knows
// the native plugins by service name, creates them for its web view and routes the page's exec calls
// (service, action, callbackId, JSON args) to them; results go back through the web view's
// sendPluginResult.
package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "PluginManager";

    /** Service name -> plugin class, as the page's exec names them. */
    private static final Map<String, String> SERVICES = new LinkedHashMap<String, String>();

    static {
        SERVICES.put("Notification", "org.apache.cordova.dialogs.Notification");
    }

    private final CordovaWebViewInterface mWebView;
    private final CordovaInterface mCordova;
    private final Map<String, CordovaPlugin> mPlugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebViewInterface webView, CordovaInterface cordova) {
        mWebView = webView;
        mCordova = cordova;
    }

    /** Drops the plugins created so far; each is created again on its first exec. */
    public synchronized void init() {
        onDestroy();
        mPlugins.clear();
    }

    /** The plugin for service, created on first use; null when no plugin has that name. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = mPlugins.get(service);
        String className = SERVICES.get(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "Cannot create plugin " + className, e);
                return null;
            }
            plugin.initialize(mCordova, mWebView);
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

    /** Hands the message to every plugin, then to the hosting app. */
    public void postMessage(String id, Object data) {
        for (CordovaPlugin plugin : plugins()) {
            plugin.onMessage(id, data);
        }
        if (mCordova != null) {
            mCordova.onMessage(id, data);
        }
    }

    public void onReset() {
        for (CordovaPlugin plugin : plugins()) {
            plugin.onReset();
        }
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins()) {
            plugin.onResume(multitasking);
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
