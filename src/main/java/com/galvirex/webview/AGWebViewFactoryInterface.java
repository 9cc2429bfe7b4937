package com.galvirex.webview;

import com.galvirex.ui.webview.AGWebViewInterface;

import org.apache.cordova.CordovaInterface;

/**
 * Creates the web views of the application. The Cordova interface handed to new web views is set
 * by whoever owns it (CordovaFacade) before the first web view is created.
 */
public interface AGWebViewFactoryInterface {

    /**
     * Creates a web view and starts loading the given url in it.
     */
    AGWebViewInterface createWebView(String url);

    /**
     * Affects only web views created after the call.
     */
    void setCordovaInterface(CordovaInterface cordovaInterface);
}
