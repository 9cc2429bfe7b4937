package com.galvirex.api;

import android.util.Log;

import com.galvirex.json.AGJsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatcher for api calls.
 * TODO do we want this to be a singleton?
 */
public class Dispatcher implements DispatcherInterface {
    private static final String TAG = Dispatcher.class.getName();
    private static Dispatcher sInstance;
    private Map<String, ApiHandler> mHandlerMap = new HashMap<String, ApiHandler>();

    /**
     * @return singleton Dispatcher instance.
     */
    static public Dispatcher getInstance() {
        // Lazy creation without synchronization: two threads racing on the first call could each
        // create an instance and lose subscriptions made on the other.
        if (sInstance == null) {
            sInstance = new Dispatcher();
        }
        return sInstance;
    }

    /**
     *
     * @param name of the api call
     * @return the ApiHandler associated with the given name.
     */
    public ApiHandler getApiHandler(final String name) {
        return mHandlerMap.get(name);
    }

    /**
     * @param callContext dispatches a JS api call
     */
    @Override
    public void dispatch(final CallContextInterface callContext) {
        // Lookup is by exact method name; subscribing the same name again replaces the earlier
        // handler.
        ApiHandler apiHandler = getApiHandler(callContext.getName());

        if (apiHandler != null) {

            // Any exception from a handler is turned into a failure callback so the JS side still
            // gets an answer; the handler may already have responded before throwing.
            try {
                apiHandler.call(callContext);
            } catch (Exception exp) {
                Log.e(TAG, "Error invoking API: " + callContext.getName(), exp);
                // TODO a better alternative of responding to this?
                callContext.fail(exp);
            }

        } else {
            AGJsonObject msg = new AGJsonObject();
            // JS reads unknown methods and other failures under the same key.
            msg.put(CallContext.ERROR_DESCRIPTION, "API method: " + callContext.getName() + " not found.");
            callContext.fail(msg);
        }
    }

    /**
     * Subscribes a new ApiHandler to respond to a call with a name <name>
     * @param name name of the apicall (eg. "omg.myApiCall")
     * @param apiHandler apihandler related to this call name
     */
    @Override
    public void subscribe(final String name, final ApiHandler apiHandler) {
        mHandlerMap.put(name, apiHandler);
    }
}
