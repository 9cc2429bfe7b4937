/*
 * Gives API handlers shared access to the application's view stack, reached on every call through
 * the Android application and its SteroidsApplication, so nothing below the application reference
 * is cached. Subclasses use it to get a title bar container for a call, either preloaded by id or
 * built around a new web view from a URL. It also finds the layer a web view should act on and
 * hands a call on to another registered handler through the Dispatcher singleton.
 */
package com.galvirex.api;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.ui.DrawerScreenViewInterface;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * Base class for API Handlers that are interested in the Activity context.
 */
public abstract class ApiHandlerBase implements ApiHandler{

    protected static final String PARAMETERS_ID = "parameters.id";
    protected static final String PARAMETERS_URL = "parameters.url";

    protected AGAndroidApplicationInterface mAGAndroidApplication;
    // TODO: Should we replace the usage with SteroidsApplicationInterface
    public ApiHandlerBase(final AGAndroidApplicationInterface agAndroidApplication) {
        this.mAGAndroidApplication = agAndroidApplication;
    }
    public AGAndroidApplicationInterface getAGAndroidApplication() {
        return mAGAndroidApplication;
    }

    protected SteroidsApplicationInterface getSteroidsApplication() {
        return mAGAndroidApplication.getSteroidsApplication();
    }

    protected ViewStackInterface getViewStack() {
        return getSteroidsApplication().getViewStack();
    }

    protected TitleBarContainerInterface getPreloadedWebView(final String preloadedId) {
        return getViewStack().getPreLoaded(preloadedId);
    }

    protected AGWebViewInterface createWebView(final String url) {
        return getViewStack().createWebView(url);
    }

    protected TitleBarContainerInterface createTitleBarContainer(final String url) {
        return getViewStack().createTitleBarContainer(createWebView(url));
    }

    /**
     * Picks the container from the call's message. A non-null parameters.id always wins, even when
     * parameters.url is also given, and is looked up among the preloaded views. Otherwise
     * parameters.url creates a fresh web view wrapped in a new title bar container.
     */
    protected TitleBarContainerInterface getPreLoadedOrCreateNewWebView(final CallContextInterface callContext) {
        TitleBarContainerInterface titleBarContainer;
        // TODO should we allow empty ids?
        if (callContext .getMessage().isNull(PARAMETERS_ID)) {
            if (callContext.getMessage().isNull(PARAMETERS_URL)) {
                // With neither parameter the call is failed here and null is returned, so callers
                // must check for null and must not respond again.
                callContext.fail("WebView location is required for non-preloaded webviews.");
                titleBarContainer = null;
            } else {
                AGWebViewInterface webView = createWebView(
                        callContext.getMessage().getString(PARAMETERS_URL));
                titleBarContainer = getViewStack().createTitleBarContainer(webView);
            }
        } else {
            titleBarContainer = getPreloadedWebView(callContext.getMessage().getString(PARAMETERS_ID));
        }
        return titleBarContainer;
    }

    protected void notifyBeforeAnimationHook() {
        // Free up memory space here when there are
        // no other keep alive instances around
        System.gc();
    }

    protected void notifyAfterAnimationHook() {
        // Free up memory space here when there are
        // no other keep alive instances around.
        System.gc();
    }

    /**
     * Resolves in order: the center layer of the drawer holding the web view's screen, then the
     * web view's own screen if it is a layers screen, then the active screen if it is one. For
     * example, a web view in a plain screen, with no drawer center layer and an active screen that
     * is not a layers screen, yields null.
     */
    protected LayersScreenViewInterface getTargetLayer(final AGWebViewInterface webView){
        DrawerScreenViewInterface drawer =  getViewStack().getDrawerViewForScreenView(webView.getScreenView());
        ScreenViewInterface targetLayer = getViewStack().getCenterLayerForDrawer(drawer);
        if (targetLayer == null) {
            targetLayer = webView.getScreenView();
            if (targetLayer instanceof LayersScreenViewInterface) {
                targetLayer = (LayersScreenViewInterface)targetLayer;
            }else{
                targetLayer = getActiveScreenLayer();
            }
        }
        return (LayersScreenViewInterface)targetLayer;
    }

    private LayersScreenViewInterface getActiveScreenLayer(){
        ScreenViewInterface targetLayer = getViewStack().getActiveScreen();
        if( targetLayer instanceof LayersScreenViewInterface){
            targetLayer = (LayersScreenViewInterface)targetLayer;
        }else{
            targetLayer  = null;
        }
        return (LayersScreenViewInterface)targetLayer;
    }

    /**
     * Runs another handler with the same call context, so that handler answers the original JS
     * callbacks; an unknown name fails the call instead. Exceptions from the delegate are not
     * caught here and reach whoever invoked this handler, which is the catch in
     * Dispatcher.dispatch when the call was dispatched normally.
     */
    protected void delegateTo(final String method, final CallContextInterface callContext) {
        final Dispatcher dispatcher = Dispatcher.getInstance();
        ApiHandler handler = dispatcher.getApiHandler(method);

        if(handler == null) {
            callContext.fail("delegate API not found: " + method);
        } else {
            handler.call(callContext);
        }

    }
}
