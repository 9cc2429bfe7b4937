package com.galvirex.api;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * Represents a call context of a single JS API call.
 * 
 * Has helper methods for responding to the call.
 *
 * TODO should the context be closable? or check that always responded to?
 */
public interface CallContextInterface {

    /**
     * @return the webview, that initiated the apicall
     */
    AGWebViewInterface getWebView();

    /**
     * The message should contain at least these parameters:
     *
     * String content (can be json)
     * String url
     * String method // name of the api, eg. "webView.open"
     * String parameters // the parameters of the call
     * JSONObject callbacks {"success": <available function name id>, "failure": <available function id>}
     *
     * @return the message that resulted in this call
     */
    AGJsonObject getMessage();

    /**
     * Send JS callback (success) with empty parameters object
     */
    void success();

    /**
     * Send JS callback (success)
     * @param parameters the message parameters to send along with the callback.
     */
    void success(AGJsonObject parameters);

    /**
     * Send JS callback (fail)
     * @param parameters the message parameters to send along with the callback.
     */
    void fail(AGJsonObject parameters);

    /**
     * Send the exception message as error description to fail callback
     * @param exp the exception that caused the failure
     */
    void fail(Exception exp);

    /**
     * Send error description string to fail callback
     * @param errorDescription error description
     */
    void fail(String errorDescription);


    /**
     * Send JS callback (recurring) with emtpy parameters object
     * The recurring callback might be triggered many times, not just once
     */
    void recurring();

    /**
     * Send JS callback (recurring)
     * The recurring callback might be triggered many times, not just once
     * @param parameters the message parameters to send along with the callback.
     */
    void recurring(AGJsonObject parameters);

    /**
     * @return the name of the api call, eg. "webView.open"
     */
    String getName();

    /**
     * @return the context aware instance that dispatched this call
     */
    AGContextAwareInterface getAGContextAware();

    /**
     * @return the status of the call; has the callback been called with data or fail
     */
    boolean hasFailed();
}
