package com.galvirex.webview;

import android.webkit.JavascriptInterface;

import com.galvirex.api.DispatcherInterface;
import com.galvirex.api.webview.WebViewBridgeBase;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * The JSON bridge added to the page as its JavaScript interface (FreshAndroidAPIBridge): the page
 * registers its handler functions and sends its calls; the answers are evaluated in the page as
 * handler(callback) calls.
 */
public class AGWebViewBridge extends WebViewBridgeBase {

    public AGWebViewBridge(AGContextAwareInterface agContextAware, AGWebViewInterface webView, DispatcherInterface dispatcher) {
        super(agContextAware, webView, dispatcher);
    }

    @JavascriptInterface
    @Override
    public void send(String jsonMessage) {
        super.send(jsonMessage);
    }

    @JavascriptInterface
    @Override
    public void registerHandler(String handlerFunctionName) {
        super.registerHandler(handlerFunctionName);
    }
}
