// Stand-in for Apache Cordova's org.apache.cordova.NativeToJsMessageQueue (not served by any
// registry): holds what native code sends to the page (plugin results, script) as JavaScript
// statements until the page takes them. Plugin results become
// cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback);
package org.apache.cordova;

import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedList;

public class NativeToJsMessageQueue {
    private static final String TAG = "JsMessageQueue";

    /** The page fetches the messages itself (ExposedJsApi.retrieveJsMessages or exec's answer). */
    public static final int MODE_POLLING = 0;
    /** Messages are evaluated in the page as soon as they are queued. */
    public static final int MODE_EVAL = 1;
    private static final int DEFAULT_MODE = MODE_EVAL;

    private final CordovaWebViewInterface mWebView;
    private final CordovaInterface mCordova;
    private final LinkedList<String> mQueue = new LinkedList<String>();
    private int mMode = DEFAULT_MODE;
    private boolean mPaused;

    public NativeToJsMessageQueue(CordovaWebViewInterface webView, CordovaInterface cordova) {
        mWebView = webView;
        mCordova = cordova;
    }

    public void addPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) {
            Log.e(TAG, "Got plugin result with no callbackId");
            return;
        }
        // NO_RESULT without keepCallback tells the page nothing.
        if (result.getStatus() == PluginResult.Status.NO_RESULT.ordinal() && !result.getKeepCallback()) {
            return;
        }
        String message = result.getMessage() == null ? "" : result.getMessage();
        enqueue("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + result.isSuccess() + ","
                + result.getStatus() + ",[" + message + "]," + result.getKeepCallback() + ");");
    }

    public void addJavaScript(String statement) {
        enqueue(statement);
    }

    /** Takes every queued message as one script, or null when the queue is empty. */
    public synchronized String popAndEncode() {
        if (mQueue.isEmpty()) {
            return null;
        }
        StringBuilder script = new StringBuilder();
        while (!mQueue.isEmpty()) {
            script.append(mQueue.removeFirst()).append('\n');
        }
        return script.toString();
    }

    public synchronized void setBridgeMode(int mode) {
        if (mode != MODE_POLLING && mode != MODE_EVAL) {
            Log.d(TAG, "Invalid NativeToJsBridgeMode: " + mode);
            return;
        }
        mMode = mode;
    }

    /** While paused (during a synchronous exec) nothing is evaluated; the caller pops the messages. */
    public synchronized void setPaused(boolean paused) {
        mPaused = paused;
    }

    /** Drops the messages meant for the page being left and returns to the default mode. */
    public synchronized void reset() {
        mQueue.clear();
        mMode = DEFAULT_MODE;
    }

    private void enqueue(String statement) {
        String script;
        synchronized (this) {
            mQueue.add(statement);
            if (mMode != MODE_EVAL || mPaused) {
                return;
            }
            script = popAndEncode();
        }
        mWebView.evaluateJavascript(script);
    }
}
