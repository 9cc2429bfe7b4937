/*
 * Reports the URI the app was launched with, taken from the application description, as {uri: ...}
 * to the success callback.
 */
package com.galvirex.api.app;

import android.net.Uri;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.json.AGJsonObject;

/**
 * Returns the URI that was used to launch the app
 */
public class GetLaunchUri implements ApiHandler {

    private static final String URI_PROP = "uri";

    private SteroidsApplicationInterface mSteroidsApplication;

    public GetLaunchUri(final SteroidsApplicationInterface steroidsApplication) {
        mSteroidsApplication = steroidsApplication;
    }

    @Override
    public void call(CallContextInterface callContext) {
        Uri launchUri = mSteroidsApplication.getApplicationDescription().getLaunchUri();

        // A null launch URI means the app was not opened through a custom scheme, so the call
        // fails and no success is sent.
        if (launchUri == null){
            callContext.fail("Application has not been started via a custom URI scheme.");
            return;
        }

        AGJsonObject uriJson = new AGJsonObject();
        uriJson.put(URI_PROP, launchUri.toString());

        callContext.success(uriJson);
    }
}
