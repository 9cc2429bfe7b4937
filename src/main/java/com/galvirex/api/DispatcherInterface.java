package com.galvirex.api;

/**
 * Routes JS API calls to the handlers subscribed under their method names.
 */
public interface DispatcherInterface {

    /**
     * Calls the handler of the call's name; an unknown name answers the failure callback.
     */
    void dispatch(CallContextInterface callContext);

    /**
     * Registers the handler that dispatch calls for calls with this name.
     */
    void subscribe(String name, ApiHandler apiHandler);
}
