package com.galvirex.webview;

import android.webkit.JavascriptInterface;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;

/**
 * The page's _cordovaNative interface: exec calls go to the plugin manager, and the messages
 * queued for the page meanwhile are handed back as exec's answer; later ones are evaluated in the
 * page or polled with retrieveJsMessages, after the bridge mode.
 */
public class AGCordovaBridge implements ExposedJsApi {
    private PluginManager mPluginManager;
    private NativeToJsMessageQueue mJsMessageQueue;

    public AGCordovaBridge(PluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue) {
        mPluginManager = pluginManager;
        mJsMessageQueue = jsMessageQueue;
    }

    @JavascriptInterface
    @Override
    public String exec(String service, String action, String callbackId, String argsJson) {
        // Pausing holds back the messages a plugin queues while it runs, so they reach the page in
        // exec's answer instead of through the bridge.
        mJsMessageQueue.setPaused(true);
        try {
            mPluginManager.exec(service, action, callbackId, argsJson);
        } finally {
            // Unpaused even when the plugin throws, or later messages would stay held.
            mJsMessageQueue.setPaused(false);
        }
        // Messages queued during the call, encoded for the page. This may be empty.
        return mJsMessageQueue.popAndEncode();
    }

    @JavascriptInterface
    @Override
    public void setNativeToJsBridgeMode(int value) {
        // Chooses how later messages reach the page.
        mJsMessageQueue.setBridgeMode(value);
    }

    @JavascriptInterface
    @Override
    public String retrieveJsMessages() {
        // Used by polling modes. Returns and clears what is queued.
        return mJsMessageQueue.popAndEncode();
    }
}
