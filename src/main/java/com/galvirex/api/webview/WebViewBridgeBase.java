/*
 * Carries JSON messages from a web view to a dispatcher and sends callback results back as
 * JavaScript calls. `send` parses the message and wraps it, with the context, this bridge and the
 * web view, into a `CallContext`. It then dispatches that context on the current activity's UI
 * thread. Callbacks go to every handler function name registered so far.
 */
package com.galvirex.api.webview;

import com.galvirex.api.CallContext;
import com.galvirex.api.DispatcherInterface;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class WebViewBridgeBase implements WebViewBridgeInterface {
    private static final String TAG = WebViewBridgeBase.class.getName();

    private static final String CALLBACK = "callback";
    private static final String PARAMETERS = "parameters";

    private AGContextAwareInterface mAGContextAware;
    private AGWebViewInterface mWebView;
    private DispatcherInterface mDispatcher;

    public static final String FRESH_ANDROID_API_BRIDGE = "FreshAndroidAPIBridge";

    /**
     * Handler function names in registration order, each held once; `sendCallback` calls them all
     * in that order.
     */
    private List<String> mHandlerFunctions = new ArrayList<String>();

    public WebViewBridgeBase(AGContextAwareInterface agContextAware, AGWebViewInterface webView, DispatcherInterface dispatcher) {
        mAGContextAware = agContextAware;
        mWebView = webView;
        mDispatcher = dispatcher;
    }

    @Override
    public void send(String jsonMessage) {
        final AGJsonObject message = new AGJsonObject(jsonMessage);
        // The message is parsed and the context is built on the calling thread; only the dispatch
        // itself is posted to the UI thread.
        final CallContext callContext = new CallContext(mAGContextAware, this, mWebView, message);
        //TODO: check correct thread
        mAGContextAware.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDispatcher.dispatch(callContext);
            }
        });
	}

    @Override
    public void registerHandler(String handlerFunctionName) {
        // The contains check keeps a name from being added twice, which would make it run twice
        // for every callback.
        if (!mHandlerFunctions.contains(handlerFunctionName)) {
            mHandlerFunctions.add(handlerFunctionName);
        }
    }

    @Override
    public void sendCallback(String callBackId, AGJsonObject parameters) {
        // The result wraps the id under "callback" and the parameters under "parameters". For
        // handler "onCb" it is evaluated as onCb({...}). With no handlers registered, nothing is
        // evaluated.
        AGJsonObject result = new AGJsonObject();
        result.put(CALLBACK, callBackId);
        result.put(PARAMETERS, parameters);

        String jsonString = result.toString();
        for (String handler : mHandlerFunctions) {
            String js = handler + "(" + jsonString + ")";
            mWebView.evaluateJavascript(js);
        }
    }
}
