/*
 * Base frame layout for the app's web views, owning what every implementation shares: identity, a
 * wrapper layout, per-view event listeners, visibility events and async script execution. A
 * subclass supplies the real view through addWebView and implements loading, URL lookup and
 * two-argument script evaluation. This class builds on those pieces: getWebViewContext reads
 * getUrl, and canRemoveFromStack runs through executeJavascriptAsync. The screen view, view stack
 * and title bar are held by weak references, so this view does not keep them alive. destroy drops
 * the children, listeners and context; after that getActivity returns null and the
 * activity-dependent methods skip their work.
 */
package com.galvirex.webview;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvirex.api.webview.WebViewBridgeInterface;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AGFrameLayout;
import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public abstract class AGWebViewBase extends AGFrameLayout implements AGWebViewInterface {
    private static final String ID_SEPARATOR = "-";
    private static final int OPAQUE_WHITE = Color.WHITE;
    /**
     * The alpha byte is zero, so the container itself is fully transparent while addWebView paints
     * the inner view opaque white.
     */
    private static final int TRANSPARENT_WHITE = 0XFFFFFF;
    private static final float WEBVIEW_WEIGHT = 1;
    private static final float DEFAULT_WEIGHT = 0;
    /**
     * Shared across instances: each construction takes the current value and then increments it,
     * giving ids 0, 1, 2 in creation order.
     */
    private static int WEB_VIEW_COUNTER = 0;
    protected final String TAG = "AGWebView";

    //Constants used in this class and its subclasses
    protected static final String LOCATION = "location";
    protected static final String START_URL = "startURL";
    protected static final String UUID_PROPERTY = "uuid";
    protected static final String ID = "id";
    protected static final String UDID_PROPERTY = "udid";
    protected static final String THIS_WEB_VIEW_HAS_BEEN_REMOVED = "This web view has been removed";
    protected static final String ABOUT_BLANK = "about:blank";

    //Attributes for its own use
    private EventService mLocalEventService = new EventService();
    /**
     * Set once by setLoadedUrl and never overwritten.
     */
    private String mFirstLoadedUrl;
    private boolean mWebViewVisible;
    private AGLinearLayout mWrapper;
    private View mWebView;
    /**
     * Random for each instance; reported as both uuid and udid in getWebViewContext and used in
     * the names of visibility events.
     */
    private UUID mWebViewUuid = UUID.randomUUID();
    private int mWebViewId;
    protected AGContextAwareInterface mAGContextAware;
    private WeakReference<ScreenViewInterface> mScreenViewWeakReference;
    private WeakReference<ViewStackInterface> mViewStackInterfaceWeakReference;
    protected WeakReference<TitleBarContainerInterface> mTitleBarContainerInterfaceWeakReference;

    //Attributes for subclass use
    protected WebViewBridgeInterface mWebViewBridge;


    public AGWebViewBase(AGContextAwareInterface agContextAware) {
        super(agContextAware.getApplicationContext());
        mWebViewId = WEB_VIEW_COUNTER++;

        mAGContextAware = agContextAware;

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layout);

        setBackgroundColor(TRANSPARENT_WHITE);

        // Must come after the assignment of mAGContextAware, because createWrapper asks
        // getActivity for the wrapper layout's context.
        mWrapper = createWrapper();


    }

    protected void addWebView(View view) {
        mWebView = view;
        addView(mWebView);
        // Painted opaque white so the transparent container does not show through the page.
        view.setBackgroundColor(OPAQUE_WHITE);
    }

    @Override
    public void onPageFinished() {
        // Reaches only the listeners added through on(); nothing is sent to the global
        // EventService.
        mLocalEventService.fireEvent("pageLoadedEvent");
    }

    @Override
    public void onPageStarted() {
        //Does nothing right now
    }

    //Attach second part of steroids api (event dispatcher, etc) - This is different for each webview implementation
    protected abstract void attachSteroidsApi();



    @Override
    public void destroy() {
        // AGWebView calls this first and then tears down its own view.
        removeAllViews();
        mLocalEventService.clear();
        mAGContextAware = null;
        mWebViewBridge = null;
    }

    @Override
    public Activity getActivity() {
        Activity value;

        if (mAGContextAware != null) {

            // The result may still be null if the context object has no current activity.
            value = mAGContextAware.getCurrentActivity();
        } else {
            Log.d(TAG, "getActivity() -> no mAGContextAware found. returning null");
            value = null;
        }

        return value;
    }

    @Override
    public View getWrapper() {
        return mWrapper;
    }

    /**
     * The wrapper is a vertical LinearLayout holding this view as its only child with weight 1, so
     * this view fills the wrapper; the wrapper itself uses weight 0 in its own parent.
     */
    private AGLinearLayout createWrapper() {
        mWrapper = new AGLinearLayout(getActivity(), null);
        mWrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_WEIGHT);
        mWrapper.setLayoutParams(containerLp);
        mWrapper.addView(this, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WEBVIEW_WEIGHT));
        return mWrapper;
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setViewStack(ViewStackInterface viewStack) {
        mViewStackInterfaceWeakReference = new WeakReference<>(viewStack);
    }

    protected ViewStackInterface getViewStack() {
        // Requires setViewStack to have been called first; unlike the other getters, it does not
        // check for a missing reference.
        return mViewStackInterfaceWeakReference.get();
    }

    @Override
    public void setScreenView(ScreenViewInterface screenView) {
        mScreenViewWeakReference = new WeakReference<>(screenView);
    }

    @Override
    public ScreenViewInterface getScreenView() {
        return mScreenViewWeakReference != null ? mScreenViewWeakReference.get() : null;
    }

    @Override
    public String on(String event, EventService.EventHandlerInterface handler) {
        return mLocalEventService.addEventListener(event, handler);
    }

    @Override
    public void off(String eventHandlerId) {
        mLocalEventService.removeEventListenerById(eventHandlerId);
    }

    @Override
    public void fire(String eventName, Object jsonObjectContext) {
        mLocalEventService.fireEvent(eventName, jsonObjectContext);
    }

    protected void setLoadedUrl(String url) {
        if (mFirstLoadedUrl == null) {
            mFirstLoadedUrl = url;
        }
    }

    protected String getFirstLoadedUrl() {
        return mFirstLoadedUrl;
    }

    @Override
    public String toString() {
        return "AGWebView -> URL: " + mFirstLoadedUrl + " uuid: " + getWebViewUuid();
    }

    @Override
    public boolean isVisible() {
        return mWebViewVisible;
    }

    @Override
    public void setWebViewVisible(boolean visible) {
        // Events fire only on an actual change, so setting the same value again is silent.
        if (mWebViewVisible != visible) {
            if (visible) {
                fireVisibilityEvent(EventService.FOCUS);
            } else {
                fireVisibilityEvent(EventService.LOST_FOCUS);
            }
        }
        mWebViewVisible = visible;
    }

    private void fireVisibilityEvent(String event) {
        AGJsonObject data = new AGJsonObject();
        AGJsonObject target = new AGJsonObject();
        // The payload has the shape {"target": {"webview": <context from getWebViewContext>}}.
        target.put("webview", getWebViewContext());
        data.put("target", target);
        event = event.toLowerCase();
        // The lowercased name is joined with the view UUID, as in "name_<uuid>", and both forms
        // are passed to the global EventService.
        String fullEventName = event + "_" + getWebViewUuid();

        EventService.getInstance().fireEvent(event, fullEventName, data);
    }

    public void executeJavascript(final String javascript)
    {
        evaluateJavascript(javascript);
    }

    @Override
    public void evaluateJavascript(final String javascript) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The default path loads a javascript: URL on the UI thread; AGWebView
                    // overrides this with direct evaluation.
                    String jsUrl = "javascript:" + javascript;

                    loadUrl(jsUrl);
                }
            });
        }
    }

    @Override
    public void setTitleBarContainer(TitleBarContainerInterface titleBarContainerView) {
        mTitleBarContainerInterfaceWeakReference = new WeakReference<TitleBarContainerInterface>(titleBarContainerView);
    }

    @Override
    public TitleBarContainerInterface getTitleBarContainer() {
        return mTitleBarContainerInterfaceWeakReference != null ? mTitleBarContainerInterfaceWeakReference.get() : null;
    }

    @Override
    public AGJsonObject getWebViewContext() {
        AGJsonObject value = new AGJsonObject();
        // The id carries the screen suffix from getWebViewId, while uuid and udid hold the same
        // value.
        value.put(ID, getWebViewId());
        value.put(UUID_PROPERTY, getWebViewUuid());
        value.put(UDID_PROPERTY, getWebViewUuid());
        value.put(LOCATION, getUrl());
        value.put(START_URL, getFirstLoadedUrl());

        return value;
    }

    @Override
    public UUID getWebViewUuid() {
        return mWebViewUuid;
    }

    public String getWebViewId() {
        // For example, counter value 3 on screen "main" gives "3-main"; with no screen view the id
        // is just "3".
        return getScreenView() != null ? mWebViewId + ID_SEPARATOR + getScreenView().getScreenId() : String.valueOf(mWebViewId);
    }

    public View getWrappedWebView() {
        return mWebView;
    }

    @Override
    public Async executeJavascriptAsync(final String js) {
        final Async async = new Async();
        // The timeout is set before any work starts, so the returned Async can end even if no
        // script result arrives.
        async.timeout(900, getActivity());
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checks the view set by addWebView; without one there is nothing to evaluate
                    // against.
                    if (mWebView == null) {
                        Log.d(TAG, "Not invoking evaluateJavascript() for a killed WebView");
                        return;
                    }

                    // The callback from async.defer is passed as the result callback to the
                    // subclass's evaluateJavascript.
                    evaluateJavascript(js, async.defer(ValueCallback.class));
                }
            });
        } else {
            // Without an activity, the Async resolves at once with no results.
            async.resolve();
        }

        return async;
    }

    /**
     * Defaults to true, and only a first result that is a String equal to "false" in any letter
     * case gives false; for example ["false"] gives false, while [], ["true"] or a non-String
     * first item give true.
     */
    private boolean unwrapIsDisposable(List results)
    {
        boolean isDisposable = true;

        if (results.size() > 0 && results.get(0) instanceof String)
        {
            String result = results.get(0).toString();
            isDisposable = !("false".equalsIgnoreCase(result));
        }

        return isDisposable;
    }

    @Override
    public Async canRemoveFromStack() {
        // The script answers true when the page has no supersonic.ui.isDisposable or the call
        // throws, so a page blocks removal only by returning a falsy value.
        String js = "(function(){ try{ return Boolean(supersonic.ui.isDisposable()); } catch(_){return true;}})();";
        final Async async = new Async();
        // This outer timeout is shorter than the 900 used inside executeJavascriptAsync, so it can
        // end the wait first.
        async.timeout(300, getActivity());
        this.executeJavascriptAsync(js)
                .onResolved(new Async.AsyncHandler() {
                    @Override
                    public void onResult(List results) {
                        boolean isDisposable = unwrapIsDisposable(results);
                        async.resolve(isDisposable);
                        async.resolve();
                    }
                })
                .onError(async);

        return async;
    }
}
