// Stand-in for Apache Cordova's org.apache.cordova.NativeToJsMessageQueue (not served by any
// registry): holds what native code sends to the page (plugin results, script) as JavaScript
// statements until the page takes them. Plugin results become
// cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback);
package org.apache.cordova;

import org.json.JSONObject;

import java.util.LinkedList;

public class NativeToJsMessageQueue {
    /**
     * Messages are evaluated in the page as soon as they are queued; in any other mode the page
     * fetches them itself (ExposedJsApi.retrieveJsMessages or exec's answer).
     */
    public static final int MODE_EVAL = 1;

    private final CordovaWebViewInterface mWebView;
    private final LinkedList<String> mQueue = new LinkedList<String>();
    private int mMode = MODE_EVAL;
    private boolean mPaused;

    /**
     * The cordova argument is ignored.
     */
    public NativeToJsMessageQueue(CordovaWebViewInterface webView, CordovaInterface cordova) {
        mWebView = webView;
    }

    /** No plugin here keeps its callback, so every result is the call's last. */
    public void addPluginResult(PluginResult result, String callbackId) {
        String message = result.getMessage() == null ? "" : result.getMessage();
        enqueue("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + result.isSuccess() + ","
                + result.getStatus() + ",[" + message + "],false);");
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
        mMode = mode;
    }

    /** While paused (during a synchronous exec) nothing is evaluated; the caller pops the messages. */
    public synchronized void setPaused(boolean paused) {
        mPaused = paused;
    }

    /** Drops the messages meant for the page being left and returns to evaluating them. */
    public synchronized void reset() {
        mQueue.clear();
        mMode = MODE_EVAL;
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
