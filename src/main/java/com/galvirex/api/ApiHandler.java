package com.galvirex.api;

/**
 * Answers one named JS API call through the call context's callbacks.
 */
public interface ApiHandler {

    /**
     * Implementations answer by calling success or fail on the call context.
     */
    void call(CallContextInterface callContext);
}
