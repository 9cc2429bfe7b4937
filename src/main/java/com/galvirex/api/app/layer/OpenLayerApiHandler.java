/*
 * Presents a preloaded or newly created web view container on the caller's layer. It marks a
 * transition as started, resets the container's layer options to slide-from-right defaults,
 * overlays values from the message, and applies them. It also applies navigation-bar parameters
 * when the message has them. Then it fires the before-animation hook and asks the layer to present
 * the container.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.LayerOptions;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.utils.Async;

public class OpenLayerApiHandler extends LayerApiHandlerBase {

    private static final String CURVE = "easeInOut";

    private static final double DURATION = 0.3;

    private static final String PARAMETERS_NAVIGATION_BAR = "parameters.navigationBar";

    public OpenLayerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void callWithLayer(final CallContextInterface callContext, final LayersScreenViewInterface layer) {
        TitleBarContainerInterface webViewContainer = getPreLoadedOrCreateNewWebView(callContext);

        // A null container leaves the call untouched, and no transition is started.
        if (webViewContainer != null) {
            // Marked before presenting, so a concurrent call sees isTransitionInProgress in
            // LayerApiHandlerBase and is rejected.
            getViewStack().notifyTransitionStarted();
            LayerOptions layerOptions = webViewContainer.getLayerOptions();
            // Defaults go in first so that update can override them from the message. Options the
            // message leaves out keep these defaults.
            setupDefaultLayerOptions(layerOptions);
            layerOptions.update(callContext.getMessage());
            webViewContainer.applyLayerOptions();

            // The title bar is only touched when the message carries a navigationBar object.
            AGJsonObject navigationBarParams = callContext.getMessage().getObject(PARAMETERS_NAVIGATION_BAR);
            if (navigationBarParams != null) {
                webViewContainer.getTitleBar().getParameters().update(navigationBarParams);
                webViewContainer.getTitleBar().applyParameters();
            }
            // The before hook runs after all options are applied and before the animation begins.
            notifyBeforeAnimationHook();
            Async async = layer.presentContainer(webViewContainer);
            // Success, the after hook and the transition end all wait for the present animation to
            // resolve; a rejection ends the transition too and fails the call.
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    callContext.success();
                    notifyAfterAnimationHook();
                    getViewStack().notifyTransitionEndedAfterDelay();
                }
            });
            async.onError(new Async.AsyncErrorHandler() {
                @Override
                public void onError(Object reason) {
                    getViewStack().notifyTransitionEndedAfterDelay();
                    callContext.fail(reason.toString());
                }
            });
        }
    }

    /**
     * Public and static so the same defaults can be applied outside this handler. The in and out
     * animations share the animation name, DURATION and CURVE, and hides-navigation-bar is reset
     * to false.
     */
    public static void setupDefaultLayerOptions(LayerOptions layerOptions) {
        layerOptions.getInAnimationOptions().setEnabled(true);
        layerOptions.getInAnimationOptions().setAnimation("slideFromRight");
        layerOptions.getInAnimationOptions().setDuration(DURATION);
        layerOptions.getInAnimationOptions().setCurve(CURVE);

        layerOptions.getOutAnimationOptions().setEnabled(true);
        layerOptions.getOutAnimationOptions().setAnimation("slideFromRight");
        layerOptions.getOutAnimationOptions().setDuration(DURATION);
        layerOptions.getOutAnimationOptions().setCurve(CURVE);

        layerOptions.setHidesNavigationBar(false);
    }
}
