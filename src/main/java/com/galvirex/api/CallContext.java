package com.galvirex.api;

import com.galvirex.api.webview.WebViewBridgeInterface;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.lang.ref.WeakReference;

/**
 * Represents a call context of a single JS API call.
 * 
 * Has helper methods for responding to the call.
 *
 * TODO should the context be closable? or check that always responded to?
 */
public class CallContext implements CallContextInterface {

    /**
     * Key for accessing the method in the json object
     */
    public static final String METHOD = "method";
    public static final String CALLBACKS_SUCCESS = "callbacks.success";
    public static final String CALLBACKS_FAILURE = "callbacks.failure";
    public static final String CALLBACKS_RECURRING = "callbacks.recurring";
    public static final String ERROR_DESCRIPTION = "errorDescription";

    /**
     * Shared by every no-argument success and recurring response; it must not be modified, or all
     * later empty responses would carry the change.
     */
    private static final AGJsonObject EMPTY_PARAMETERS = new AGJsonObject();
    private boolean mFailed = false;

    // Undefined if this apicall was initiated by native galvirex code
    private WeakReference<WebViewBridgeInterface> mWebViewBridgeWeakReference;

    private WeakReference<AGWebViewInterface> mWebViewWeakReference;
    private AGContextAwareInterface mAGContextAware;
    private AGJsonObject mMessage;
    private String mName;

    /**
     *
     * @param agContextAware the AGContextAware that is aware of the context, in which this call happened.
     * @param webViewBridge the webViewBridge that received the apicall
     * @param webView the webview, that called the apicall (is associated with the bridge)
     * @param message the message, including all the parameters for the call
     */
    public CallContext(final AGContextAwareInterface agContextAware, final WebViewBridgeInterface webViewBridge,
            final AGWebViewInterface webView, final AGJsonObject message) {
        mAGContextAware = agContextAware;
        // Weak references keep a pending call from holding the bridge and webview in memory; once
        // they are collected, responses are silently dropped and getWebView returns null.
        mWebViewBridgeWeakReference = new WeakReference<WebViewBridgeInterface>(webViewBridge);
        mWebViewWeakReference = new WeakReference<AGWebViewInterface>(webView);
        mMessage = message;
        // The name is read once here, so later changes to the message do not change which handler
        // the call is reported under.
        mName = mMessage.getString(METHOD);
    }

    @Override
    public AGWebViewInterface getWebView() {
        return mWebViewWeakReference.get();
    }

    public WebViewBridgeInterface getWebViewBridge() {
        return mWebViewBridgeWeakReference.get();
    }

    @Override
    public AGJsonObject getMessage() {
        return mMessage;
    }

    @Override
    public void success() {
        success(EMPTY_PARAMETERS);
    }

    @Override
    public void success(final AGJsonObject parameters) {
        sendResponse(mMessage.getString(CALLBACKS_SUCCESS), parameters, getWebViewBridge());
    }

    /**
     * No bridge means nothing to answer, such as a call started from native code or a bridge
     * already collected, so the response is dropped without error.
     */
    private void sendResponse(final String callBackId, final AGJsonObject parameters,  final WebViewBridgeInterface webViewBridge) {
        if (webViewBridge != null) {
            webViewBridge.sendCallback(callBackId, parameters);
        }
    }

    @Override
    public void fail(final AGJsonObject parameters) {
        // The flag is set before sending, so hasFailed is true even when no bridge receives the
        // failure.
        mFailed = true;
        sendResponse(mMessage.getString(CALLBACKS_FAILURE), parameters, getWebViewBridge());
    }

    @Override
    public void fail(final Exception exp) {
        mFailed = true;
        AGJsonObject parameters = new AGJsonObject();
        // The exception message may be null, in which case the description sent is whatever the
        // JSON object stores for null.
        parameters.put(ERROR_DESCRIPTION, exp.getMessage());
        fail(parameters);
    }

    @Override
    public void fail(final String errorDescription) {
        mFailed = true;
        AGJsonObject parameters = new AGJsonObject();
        parameters.put(ERROR_DESCRIPTION, errorDescription);
        fail(parameters);
    }

    @Override
    public void recurring() {
        recurring(EMPTY_PARAMETERS);
    }

    @Override
    public void recurring(final AGJsonObject parameters) {
        sendResponse(mMessage.getString(CALLBACKS_RECURRING), parameters, getWebViewBridge());
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public AGContextAwareInterface getAGContextAware() {
        return mAGContextAware;
    }

    @Override
    public boolean hasFailed() {
        return this.mFailed;
    }
}
