/*
 * Creates a web view ahead of time under a caller-chosen id. It first checks that url and id are
 * present, then rejects an id that is already preloaded. It then asks the view stack to preload
 * the page with the whole parameters object. Success is reported only once the web view fires
 * "pageLoadedEvent". It extends ApiHandlerBase directly, so no transition check applies.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.event.EventService;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

public class PreloadLayerApiHandler extends ApiHandlerBase {

    public static final String PARAMETERS = "parameters";

    private static final String PARAMETERS_ID = "parameters.id";

    private static final String PARAMETERS_URL = "parameters.url";

    public PreloadLayerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(final CallContextInterface callContext) {
        // The url is checked before the id, so a message missing both reports the location error.
        if (callContext.getMessage().isNull(PARAMETERS_URL)) {
            callContext.fail("The location parameter is required.");
        } else if (callContext.getMessage().isNull(PARAMETERS_ID)) {
            callContext.fail("The id parameter is required.");
        } else {
            final String id = callContext.getMessage().getString(PARAMETERS_ID);
            final String url = callContext.getMessage().getString(PARAMETERS_URL);

            // Each id can be preloaded only once, and a repeated id fails before any web view is
            // created.
            if (getViewStack().preLoadedExists(id)) {
                callContext.fail("A preloaded layer with this identifier already exists");
            } else {
                TitleBarContainerInterface container = getViewStack().preLoadWebView(
                        id, url, callContext.getMessage().getObject(PARAMETERS));
                final AGWebViewInterface webView = container.getWebView();
                // The call completes only when the page load event arrives. Until then neither
                // success nor fail is sent.
                webView.on("pageLoadedEvent", new EventService.EventHandler() {
                    @Override
                    public void call(Object eventContext) {
                        // The handler removes itself by its own id, so only the first page load
                        // reports success and later reloads do not.
                        webView.off(getEventHandlerId());
                        callContext.success();
                    }
                });
            }
        }
    }
}
