package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;

/**
 * Discards a preloaded layer and its webview, so its id can be preloaded again. A layer that is
 * still shown cannot be unloaded.
 */
public class UnloadLayerApiHandler extends ApiHandlerBase {

    public UnloadLayerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        if (callContext.getMessage().isNull(PARAMETERS_ID)) {
            callContext.fail("The id parameter is required.");
        } else {
            String id = callContext.getMessage().getString(PARAMETERS_ID);
            TitleBarContainerInterface container = getPreloadedWebView(id);
            // An id naming no preloaded view fails without changing anything.
            if (container == null) {
                callContext.fail("No preloaded layer found with id: " + id);
            } else if (getViewStack().isInUse(container)) {
                callContext.fail("Cannot unload a layer that is in use.");
            } else {
                // True removes the id from the preloads before the webview is destroyed.
                getViewStack().discardOrKeepWebView(container.getWebView(), true);
                callContext.success();
            }
        }
    }
}
