package com.galvirex.api.standalone;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.app.ApplicationDescription;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.ViewStack;

/**
 * Answers the URL the app's pages are served from: the live reload host when the settings name
 * one, otherwise the app's own base URI (its packaged assets in a standalone build).
 */
public class GetEndpointURLApiHandler implements ApiHandler {

    private static final String ENDPOINT_URL = "endpointURL";

    @Override
    public void call(CallContextInterface callContext) {
        // The cast requires the application object to implement AGAndroidApplicationInterface.
        AGAndroidApplicationInterface application = (AGAndroidApplicationInterface) callContext.getAGContextAware().getCurrentActivity().getApplication();
        ApplicationDescription description = (ApplicationDescription) application.getSteroidsApplication().getApplicationDescription();

        String liveReloadHost = description.getLiveReloadHost();
        AGJsonObject result = new AGJsonObject();
        // The host is prefixed with ViewStack.HTTP, so it is given without a scheme. The base URI
        // is used only when no host is set.
        result.put(ENDPOINT_URL, liveReloadHost != null ? ViewStack.HTTP + liveReloadHost : description.getBaseUri());
        callContext.success(result);
    }
}
