/*
 * Opens a preloaded or newly created web view container as a modal on the view stack. It refuses
 * while a transition is in progress, then marks a transition as started. Next it applies
 * slide-from-top defaults, overlays message options and optional navigation-bar parameters, and
 * fires the before-animation hook. On resolve it ends the transition, reports success and fires
 * the after hook.
 */
package com.galvirex.api.app.modal;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.LayerOptions;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.utils.Async;

public class OpenModalApiHandler extends ApiHandlerBase {

    private static final String CURVE = "easeInOut";

    private static final double DURATION = 0.3;

    private static final String PARAMETERS_NAVIGATION_BAR = "parameters.navigationBar";

    public OpenModalApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
	public void call(final CallContextInterface callContext) {
        if (getViewStack().isTransitionInProgress()) {
            callContext.fail("Cannot open modal while another transition is in progress");
        } else {
            // A null container leaves the call untouched, and no transition is started.
            TitleBarContainerInterface webViewContainer = getPreLoadedOrCreateNewWebView(callContext);

            if (webViewContainer != null) {
                // Marked as started before presentModal, so overlapping open and close calls fail
                // their in-progress checks.
                getViewStack().notifyTransitionStarted();

                LayerOptions layerOptions = webViewContainer.getLayerOptions();
                // Defaults are set before update, so message values win. Unlike the layer handler,
                // hides-navigation-bar is not reset here.
                setupDefaultModalAnimationOptions(layerOptions);
                layerOptions.update(callContext.getMessage());
                webViewContainer.applyLayerOptions();

                // The title bar is only updated and re-applied when the message includes a
                // navigationBar object.
                final AGJsonObject navigationBarParams = callContext.getMessage().getObject(PARAMETERS_NAVIGATION_BAR);
                if (navigationBarParams != null) {
                    webViewContainer.getTitleBar().getParameters().update(navigationBarParams);
                    webViewContainer.getTitleBar().applyParameters();
                }

                notifyBeforeAnimationHook();
                Async async = getViewStack().presentModal(webViewContainer);
                async.onResolved(new Runnable() {
                    @Override
                    public void run() {
                        // The transition ends before success and the after hook.
                        // OpenLayerApiHandler calls success and the hook first.
                        getViewStack().notifyTransitionEndedAfterDelay();
                        callContext.success();
                        notifyAfterAnimationHook();
                    }
                });
            }
        }
	}

    /**
     * Sets both the in and out animations to "slideFromTop" with the same DURATION and CURVE as
     * the layer defaults.
     */
    public void setupDefaultModalAnimationOptions(LayerOptions layerOptions) {
        layerOptions.getInAnimationOptions().setEnabled(true);
        layerOptions.getInAnimationOptions().setAnimation("slideFromTop");
        layerOptions.getInAnimationOptions().setDuration(DURATION);
        layerOptions.getInAnimationOptions().setCurve(CURVE);

        layerOptions.getOutAnimationOptions().setEnabled(true);
        layerOptions.getOutAnimationOptions().setAnimation("slideFromTop");
        layerOptions.getOutAnimationOptions().setDuration(DURATION);
        layerOptions.getOutAnimationOptions().setCurve(CURVE);
    }
}
