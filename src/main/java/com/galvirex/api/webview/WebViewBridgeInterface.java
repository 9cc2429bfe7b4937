package com.galvirex.api.webview;

import com.galvirex.json.AGJsonObject;

/**
 * The JSON bridge between a page and the native API.
 */
public interface WebViewBridgeInterface {

    /**
     * Dispatches a call sent by the page as {"method":..,"parameters":{..},"callbacks":{..}}.
     */
    void send(String jsonMessage);

    /**
     * Names a page function that receives every callback.
     */
    void registerHandler(String handlerFunctionName);

    /**
     * Answers the page's callback with the given parameters.
     */
    void sendCallback(String callBackId, AGJsonObject parameters);
}
