/*
 * Takes a root container from the preloaded id or from a new webview for the url. It applies
 * default and message layer options, plus any navigation bar parameters, and then makes it the
 * layer screen's only container. Success is answered only once the returned Async resolves.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.LayerOptions;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.utils.Async;

/**
 * Replaces every layer of the calling webview's layer screen with one new root view, given by a
 * preloaded id or by a url.
 */
public class ReplaceLayersApiHandler extends LayerApiHandlerBase {

    private static final String PARAMETERS_NAVIGATION_BAR = "parameters.navigationBar";

    public ReplaceLayersApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithLayer(final CallContextInterface callContext, LayersScreenViewInterface layer) {
        // A null result covers two cases, so the hasFailed check below decides whether this
        // handler still has to answer.
        TitleBarContainerInterface rootContainer = getPreLoadedOrCreateNewWebView(callContext);
        // A missing id and url has already been failed; an id that names no preloaded view fails
        // here.
        if (rootContainer == null) {
            if (!callContext.hasFailed()) {
                callContext.fail("No preloaded layer found with id: " + callContext.getMessage().getString(PARAMETERS_ID));
            }
        } else {
            // This is paired with notifyTransitionEndedAfterDelay in the resolve callback; if the
            // Async never resolves, the end is never signalled and the call is never answered.
            getViewStack().notifyTransitionStarted();
            LayerOptions layerOptions = rootContainer.getLayerOptions();
            // Defaults are set first so that values from the message override them.
            OpenLayerApiHandler.setupDefaultLayerOptions(layerOptions);
            layerOptions.update(callContext.getMessage());
            rootContainer.applyLayerOptions();

            AGJsonObject navigationBarParams = callContext.getMessage().getObject(PARAMETERS_NAVIGATION_BAR);
            // Navigation bar parameters are optional; without them the title bar keeps its current
            // parameters.
            if (navigationBarParams != null) {
                rootContainer.getTitleBar().getParameters().update(navigationBarParams);
                rootContainer.getTitleBar().applyParameters();
            }
            // The result is handled in the callback because replaceAllContainers resolves later,
            // not when it returns.
            Async async = layer.replaceAllContainers(rootContainer);
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    getViewStack().notifyTransitionEndedAfterDelay();
                    callContext.success();
                }
            });
        }
    }
}
