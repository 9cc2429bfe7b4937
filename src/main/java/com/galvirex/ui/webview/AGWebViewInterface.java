package com.galvirex.ui.webview;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.galvirex.app.EventDelegateResult;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.HasView;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.utils.Async;

import java.util.UUID;

/**
 * A web view hosted by the UI layer, carrying its own event subscriptions, title bar container,
 * screen view and view stack links, and a UUID that identifies it.
 */
public interface AGWebViewInterface extends HasView {

    /**
     * Event name for page-load notifications; it is a shared string, so renaming it changes what
     * listeners have to subscribe to.
     */
    public static final String PAGE_LOADED_EVENT = "pageLoadedEvent";

    /**
     * Evaluates Javascript in the web view.
     * @param javaScript The javascript to evaluate.
     */
    void evaluateJavascript(String javaScript);

    /**
     * Same as the single-argument form, but the callback receives the evaluation result as a
     * string.
     */
    void evaluateJavascript(String javaScript, ValueCallback<String> callback);

    /**
     * Evaluates Javascript in the web view and returns results of the evaluation after execution
     * completes.
     * @param javaScript The javascript to execute.
     */
    Async executeJavascriptAsync(String javaScript);

    /**
     * Loads a url in the web view.
     * @param url The url to load.
     */
    void loadUrl(String url);

    /**
     * Fires an event when page starts to load.
     */
    void onPageStarted();

    /**
     * Fires an event when a page has finished loading.
     */
    void onPageFinished();

    /**
     * Returns the context object describing this web view as JSON.
     */
    AGJsonObject getWebViewContext();

    /**
     * Attaches a event handler to an event with the given name.
     * @param eventName The name of the event.
     * @param eventHandler The event handler.
     * @return The unique event subscription id generated for the handler. Should the handler be
     * removed, the event subscription should be removed off from the event emitter using the
     * AGWebViewInterface.off method.
     */
    String on(String eventName, EventService.EventHandlerInterface eventHandler);

    /**
     * Removes an event handler from the web view for the event with given id. After removing
     * the event subscription from the web view, use EventService to remove it from the event
     * emitter.
     * @param eventSubscriptionId Id of the event subscription.
     */
    void off(String eventSubscriptionId);

    /**
     * Emits a given event with the given payload object to the web view's event emitter.
     * @param eventName The name of the event.
     * @param eventPayload The payload for the event.
     */
    void fire(String eventName, Object eventPayload);


    /**
     * Handles onKeyDown event coming from the controller
     *
     * @param keyCode The key code
     * @param event The key event object
     * @return The event delegate result
     */
    EventDelegateResult handleOnKeyDownEvent(int keyCode, KeyEvent event);


    /**
     * Handles onKeyUp event coming from the controller
     *
     * @param keyCode The key code
     * @param event The key event object
     * @return The event delegate result
     */
    EventDelegateResult handleOnKeyUpEvent(int keyCode, KeyEvent event);

    /**
     * Returns the current URL loaded by this view
     *
     * @return The current url
     */
    String getUrl();

    /**
     * Returns if this page can be removed from the page stack
     */
    Async canRemoveFromStack();

    /**
     * Creates an image view snapshot of this page
     */
    ImageView createSnapShot();

    /**
     * Returns the activity for this webview
     */
    Activity getActivity();

    /**
     * Check whether the webview is currently visible
     */
    boolean isVisible();

    /**
     * Sets the webview as visible
     */
    void setWebViewVisible(boolean isVisible);

    /*
    Returns the view containing the webview
     */
    View getWrapper();

    /**
     * Get the ScreenView logically associated with this interface.
     */
    ScreenViewInterface getScreenView();

    /**
     * Set the ScreenView logically associated with this interface.
     */
    void setScreenView(ScreenViewInterface screenView);

    /**
     * Set the TitleBarContainer associated with this WebView, making
     * this WebView the owner of the TitleBarContainer.
     */
    void setTitleBarContainer(TitleBarContainerInterface container);

    /**
     * Get the TitleBarContainer owned by this WebView.
     */
    TitleBarContainerInterface getTitleBarContainer();

    /**
     * Get the UUID of this webview.
     * @return The webview UUID.
     */
    UUID getWebViewUuid();

    /**
     * Set the ViewStack that this webview is logically attached to.
     */
    void setViewStack(ViewStackInterface viewStack);

    /**
     * Destroy the view including it's logical counterparts.
     */
    void destroy();
}
