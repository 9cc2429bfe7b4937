/*
 * Builds each AGWebView with the context holder and whatever Cordova interface has been set so
 * far. It then starts loading the url right away.
 */
package com.galvirex.webview;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.apache.cordova.CordovaInterface;

/**
 * Creates the Crosswalk-style AGWebViews of the application, each loading its url right away.
 */
public class AGWebViewFactory implements AGWebViewFactoryInterface {
    private AGContextAwareInterface mAGContextAware;
    private CordovaInterface mCordovaInterface;

    public AGWebViewFactory(AGContextAwareInterface agContextAware) {
        mAGContextAware = agContextAware;
    }

    @Override
    public AGWebViewInterface createWebView(String url) {
        // The field is read at creation time. Before setCordovaInterface runs it is null, and a
        // later set does not reach web views already made.
        AGWebView webView = new AGWebView(mAGContextAware, mCordovaInterface);
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public void setCordovaInterface(CordovaInterface cordovaInterface) {
        mCordovaInterface = cordovaInterface;
    }
}
