package org.apache.cordova;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;

import com.galvirex.ui.webview.AGWebViewInterface;

import java.util.HashMap;

//------------------------------------------------------------------------------
/**
 * This class is the interface to the web container.
 */
public interface CordovaWebViewInterface extends AGWebViewInterface {

    boolean backHistory();

    int      getVisibility();

    void     setVisibility(int visibility);

    /**
     * Clear page history for the app.
     */
    void clearHistory();

    boolean canGoBack();
    
    void goBack();
    
    boolean canGoForward();
    
    void goForward();

    /**
     * Load the specified URL in the Cordova webview or a new browser instance.
     *
     * @param url           The url to load.
     * @param openExternal  Load url in browser instead of Cordova webview.
     * @param clearHistory  Clear the history stack, so new page becomes top of history
     * @param params        Parameters for new app
     */
    void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params);

    /**
     * Send JavaScript statement back to JavaScript.
     *
     * @param statement
     */
    void sendJavascript(String statement);

    /**
     * Send a plugin result back to JavaScript.
     *
     * @param pluginResult
     * @param callbackId
     */
    void sendPluginResult(PluginResult pluginResult, String callbackId);

    /**
     * Send a message to plugins.
     *
     * @param id
     * @param data
     */
    void postMessage(String id, Object data);

    /**
     * Set that the back button is bound.
     * Can override the default back button functionality.
     *
     * @param override true to bind the back button
     */
    void bindButton(boolean override);

    /**
     * Bind button action to app.
     *
     * @param key     the name of the key to bind
     * @param keyDown binding type; true=key down, false=key up
     */
    void bindButton(String key, boolean keyDown);

    /**
     * Returns whether the back button is bound.
     */
    boolean isBackButtonBound();

    /**
     * Returns the plugin manager.
     */
    PluginManager getPluginManager();
    /**
     * The queue holds native-to-JavaScript messages until the page can take them.
     */
    NativeToJsMessageQueue getNativeToJsMessageQueue();
    CordovaResourceApi getResourceApi();

    /**
     * Load the url into the webview.
     *
     * @param url
     */
    @Override
    void loadUrl(String url);

    ViewParent getParent();

    void  setNetworkAvailable(boolean value);

    void hideCustomView();

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * The multitasking and keepRunning flags are passed through from the activity when it resumes.
     */
    void  handleActivityResume(boolean multitasking, boolean keepRunning);
    /**
     * Pass the same multitasking flag as on resume so the pause and resume handling stay in step.
     */
    void  handleActivityPause(boolean multitasking);
    void  handleActivityDestroy();

    void reload();
    /**
     * Cookies are read and written per URL, so getCookie only sees what was set for that URL.
     */
    void setCookie(String url, String value);
    String getCookie(String url);

    /**
     * Tells whether the view is backed by a Crosswalk engine rather than the platform WebView.
     */
    boolean isXWalkWebView();

    void clearCache(boolean includeDiskFiles);
    /**
     * Broader than clearCache and clearSessionCache; clearCache only reaches disk files when
     * includeDiskFiles is true.
     */
    void clearAllCache();
    void clearSessionCache();

    /**
     * Runs a statement directly, as distinct from sendJavascript, which sends a statement back
     * through the bridge.
     */
    void executeJavascript(String statement);
}
