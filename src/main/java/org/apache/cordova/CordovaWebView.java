package org.apache.cordova;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.ui.DrawerScreenViewInterface;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.webview.AGWebViewBase;

/**
 * Base of the Cordova-capable web views: holds the plugin manager and the native-to-JS message
 * queue (built by subclasses) and handles the back key.
 */
public abstract class CordovaWebView extends AGWebViewBase implements CordovaWebViewInterface {
    /**
     * Built by subclasses. destroy uses it, so it must be set by then.
     */
    protected PluginManager pluginManager;
    /**
     * Queue of messages for the page, built by subclasses.
     */
    protected NativeToJsMessageQueue mCordovaJsMessageQueue;

    /**
     * The view shown over the page, or null when none is shown. Its callback is told when it goes.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public CordovaWebView(AGContextAwareInterface agContextAware) {
        super(agContextAware);
    }

    protected abstract void pauseTimers();

    protected abstract void resumeTimers();

    /** True when the page shown is the first of this web view's history. */
    public abstract boolean startOfHistory();

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public NativeToJsMessageQueue getNativeToJsMessageQueue() {
        return mCordovaJsMessageQueue;
    }

    /**
     * Back goes, in order: to an open drawer (closing it), to the screens holding this web view from
     * the innermost out (popping a layer or closing a modal), then back in this page's history.
     * Otherwise the key is left to the activity, which leaves.
     */
    @Override
    public EventDelegateResult handleOnKeyDownEvent(int keyCode, KeyEvent event) {
        // Only back is handled. Every other key goes on to the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return EventDelegateResult.NOT_HANDLED;
        }
        ScreenViewInterface screen = getScreenView();
        // If this web view's screen sits in a drawer, the drawer gets back first, and a drawer
        // that handles it ends the key.
        DrawerScreenViewInterface drawer = getViewStack().getDrawerViewForScreenView(screen);
        if (drawer != null && drawer.handleBackButton() == EventDelegateResult.NO_BUBBLE) {
            return EventDelegateResult.NO_BUBBLE;
        }
        // Walks outward from this web view's screen through its parents. It stops at the drawer,
        // which has already had its turn, or at the top.
        for (; screen != null && screen != drawer; screen = screen.getParentScreen()) {
            if (screen.handleBackButton() == EventDelegateResult.NO_BUBBLE) {
                return EventDelegateResult.NO_BUBBLE;
            }
        }
        // Last, back goes to this page's history. With no history left, the activity gets the key.
        return backHistory() ? EventDelegateResult.NO_BUBBLE : EventDelegateResult.NOT_HANDLED;
    }

    @Override
    public EventDelegateResult handleOnKeyUpEvent(int keyCode, KeyEvent event) {
        // Key-up is never handled here, since back acts on key-down.
        return EventDelegateResult.NOT_HANDLED;
    }

    /** Keys are routed by the view stack (see handleOnKeyDownEvent); page bindings are not kept. */
    @Override
    public void bindButton(boolean override) {
    }

    @Override
    public void bindButton(String key, boolean keyDown) {
    }

    /** Shows view (e.g. full-screen video) over the page until hideCustomView. */
    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mCustomView = view;
        mCustomViewCallback = callback;
        // Added over the page as a child of this view.
        addView(view);
    }

    @Override
    public void hideCustomView() {
        // Does nothing when no custom view is shown, so a second call has no effect.
        if (mCustomView != null) {
            removeView(mCustomView);
            // Cleared before the callback runs, so a hideCustomView called from inside the
            // callback does nothing.
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public void handleActivityPause(boolean multitasking) {
        // Pausing the activity pauses the page's timers, and resuming the activity starts them
        // again.
        pauseTimers();
    }

    @Override
    public void handleActivityResume(boolean multitasking, boolean keepRunning) {
        resumeTimers();
    }

    @Override
    public void handleActivityDestroy() {
        // The web view is destroyed together with the activity.
        destroy();
    }

    @Override
    public void destroy() {
        // Plugins are told before the web view itself is torn down, while they can still reach it.
        pluginManager.onDestroy();
        super.destroy();
    }
}
