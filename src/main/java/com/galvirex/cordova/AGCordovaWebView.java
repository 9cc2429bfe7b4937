/*
 * Abstract Cordova web view that also implements the app's own web view interface. After
 * construction with a CordovaInterface, configureCordovaApi must run to create the plugin manager,
 * the native-to-JS message queue and the resource API, because plugin results, queued JavaScript,
 * posted messages and getResourceApi depend on them. destroy releases the Cordova activity and
 * nulls the queue and resource API, so later results and statements are dropped.
 */
package com.galvirex.cordova;

import android.util.Log;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.util.HashMap;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewInterface;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;

public abstract class AGCordovaWebView extends CordovaWebView implements CordovaWebViewInterface, AGWebViewInterface {

    /**
     * Left null by the protected constructor; passed to the plugin manager and message queue when
     * configureCordovaApi runs.
     */
    protected CordovaInterface mCordova;
    protected CordovaResourceApi mResourceApi;

    public AGCordovaWebView(AGContextAwareInterface contextAware, CordovaInterface cordova) {
        this(contextAware);

        mCordova = cordova;
    }

    protected AGCordovaWebView(AGContextAwareInterface contextAware) {
        super(contextAware);
    }

    /**
     * Order matters: the plugin manager is created and initialised before the resource API, which
     * takes it as an argument, and mCordova must already be set.
     */
    protected void configureCordovaApi() {
        pluginManager = new PluginManager(this, mCordova);
        pluginManager.init();

        mCordovaJsMessageQueue = new NativeToJsMessageQueue(this, mCordova);

        mResourceApi = new CordovaResourceApi(getContext(), pluginManager);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Guards the case where the protected constructor left mCordova unset or destroy already
        // ran.
        if(mCordova != null) {
            mCordova.onActivityDestroy();
        }

        // With the queue nulled, sendPluginResult only logs and sendJavascript does nothing;
        // pluginManager is not cleared here, so postMessage still forwards.
        mCordova = null;
        mCordovaJsMessageQueue = null;
        mResourceApi = null;
    }

    @Override
    public void sendPluginResult (PluginResult result, String callbackId) {
        // The queue is null before configureCordovaApi runs or after destroy; in that case the
        // result is dropped and only logged.
        if (mCordovaJsMessageQueue != null) {
            Log.d(TAG, "Added plugin result to JS message queue: " + result.getMessage());
            mCordovaJsMessageQueue.addPluginResult(result, callbackId);
        } else {
            Log.d(TAG, "Tried to add plugin result to empty JS message queue. " +
                               "Possibly related to https://github.com/GalviRex/steroids/issues/772- please report there with repro steps.");

        }
    }

    @Override
    public void postMessage(String id, Object data) {
        // Before configureCordovaApi has created the plugin manager, messages are silently
        // ignored.
        if (pluginManager != null) {
            pluginManager.postMessage(id, data);
        }
    }

    @Override
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
        // History is cleared before the load, so the back history is emptied before the new page
        // is loaded.
        if (clearHistory) {
            this.clearHistory();
        }

        if (openExternal) {
            throw new RuntimeException("TODO: Support for openExternal is not implemented");
        }

        this.loadUrl(url);
    }

    @Override
    public boolean isBackButtonBound() {
        return false;
    }

    @Override
    public CordovaResourceApi getResourceApi() {
        return this.mResourceApi;
    }

    /** Queues the statement on the native-to-JS message queue instead of loading it as a URL. */
    @Override
    public void sendJavascript(String statement) {
        // The statement is dropped silently when the queue does not exist.
        if (mCordovaJsMessageQueue != null) {
            mCordovaJsMessageQueue.addJavaScript(statement);
        }
    }

}
