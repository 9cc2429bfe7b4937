/*
 * Wraps a Crosswalk XWalkView as the app's web view, hooking it into the shared container, the
 * JavaScript bridges, navigation history, cookies and snapshots. The constructor builds the view,
 * attaches the resource and UI clients, adds the view to the base layout and then registers the
 * bridge objects, so each step depends on an earlier one having set mWebView. Most operations
 * check mWebView for null because destroy clears it, and after that they return quietly or return
 * a sentinel. Scripts that touch the view are posted to the activity's UI thread. Loads go through
 * a generated Crosswalk manifest that carries the start URL and the allowed hosts.
 */
package com.galvirex.webview;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.galvirex.api.Dispatcher;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.cordova.AGCordovaWebView;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.utils.BuildProperties;

import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.ExposedJsApi;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.internal.XWalkCookieManager;

public class AGWebView extends AGCordovaWebView{

    public static final String ACCESS_CONTROL_ALLOW_ORIGIN = "Access-Control-Allow-Origin";
    public static final String COMMA = ",";
    public static final String START_URL = "start_url";
    public static final String XWALK_HOSTS = "xwalk_hosts";
    /**
     * Source of the Access-Control-Allow-Origin value used to build the manifest host list; while
     * it is null the list is empty.
     */
    private Map<String, String> mExtraResponseHeaders;

    private XWalkViewWithEventsSupport mWebView;
    private AGWebViewClient mAGWebViewClient;
    /**
     * Created lazily by getCookieManager and not tied to mWebView, so cookie calls keep working
     * after destroy.
     */
    private XWalkCookieManager mCookieManager;

    public AGWebView(AGContextAwareInterface agContextAware, CordovaInterface cordovaInterface) {
        super(agContextAware, cordovaInterface);

        // The order matters: configure, addWebView and both attach methods read mWebView, which
        // createWebView sets.
        createWebView();
        configure();
        addWebView(mWebView);
        attachSteroidsApi();
        attachCordovaApi();
    }


    @Override
    public String getCookie(String url) {
        return getCookieManager().getCookie(url);
    }

    @Override
    public void setCookie(String url, String value) {
        getCookieManager().setCookie(url, value);
    }

    /**
     * The first cookie call creates the manager, and every later call reuses that one instance.
     */
    private XWalkCookieManager getCookieManager() {
        if (mCookieManager == null) {
            mCookieManager = new XWalkCookieManager();
        }
        return mCookieManager;
    }

    @Override
    public ImageView createSnapShot() {
        View wrapper = getWrapper();

        // Crosswalk draws into a TextureView nested below mWebView, so the bitmap is read from
        // that child rather than from the XWalkView itself.
        TextureView textureView = getTextureView(mWebView);
        Bitmap bm;
        ImageView iv;
        if (textureView != null) {
            // The bitmap is sized to the wrapper's current width and height rather than to the
            // texture's own size.
            bm = textureView.getBitmap(wrapper.getWidth(), wrapper.getHeight());
            iv = new ImageView(getContext());
            iv.setImageBitmap(bm);
        } else {
            Log.e(TAG, "createSnapShot() -> Could not find the TextureView .. returning an empty ImageView !!!");
            iv = new ImageView(getContext());
        }
        return iv;
    }

    /**
     * Searches depth-first and returns the first TextureView in child order, descending into each
     * ViewGroup before it moves to the next sibling; returns null when there is none.
     */
    private TextureView getTextureView(ViewGroup parentView) {
        TextureView textureView = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childView = parentView.getChildAt(i);
            if (childView instanceof TextureView) {
                textureView = (TextureView) childView;
                break;
            } else if (childView instanceof ViewGroup) {
                textureView = getTextureView((ViewGroup) childView);
                if (textureView != null) {
                    break;
                }
            }
        }
        return textureView;
    }

    @Override
    public void destroy() {
        // The base class runs first, removing child views, clearing local listeners and dropping
        // the context; only then is the Crosswalk view hidden and destroyed.
        super.destroy();

        if (mWebView != null) {
            mWebView.setVisibility(GONE);
            mWebView.onDestroy();
        }
        // Nulling both fields turns later calls into no-ops through their null checks.
        mWebView = null;
        mAGWebViewClient = null;
    }

    //Attach second part of steroids api (event dispatcher, etc) - This is different for each webview implementation
    @Override
    protected void attachSteroidsApi() {
        mWebViewBridge = new AGWebViewBridge(mAGContextAware, this, Dispatcher.getInstance());
        // Page scripts reach this bridge as the global object FreshAndroidAPIBridge.
        mWebView.addJavascriptInterface(mWebViewBridge, "FreshAndroidAPIBridge");
    }

    public void attachCordovaApi() {
        // Runs before the bridge is built, because the bridge reads pluginManager and
        // mCordovaJsMessageQueue from the parent.
        super.configureCordovaApi();
        ExposedJsApi bridge = new AGCordovaBridge(pluginManager, mCordovaJsMessageQueue);
        // Exposed to page scripts as _cordovaNative.
        mWebView.addJavascriptInterface(bridge, "_cordovaNative");
    }

    private void createWebView() {
        mWebView = new XWalkViewWithEventsSupport(mAGContextAware.getApplicationContext(), mAGContextAware.getCurrentActivity(), this);
    }

    private void configure() {
        // The resource client comes from this AGWebViewClient, and the UI client forwards page
        // events to the same instance, so both share one client.
        mAGWebViewClient = new AGWebViewClient(mAGContextAware, AGWebView.this, mWebView);

        mWebView.setResourceClient(mAGWebViewClient.getResourceClient());

        AGXWalkUIClient uiClient = new AGXWalkUIClient(mWebView, mAGWebViewClient);
        mWebView.setUIClient(uiClient);


        setupCustomUserAgent();
    }

    private void setupCustomUserAgent() {
        String userAgentName = BuildProperties.getInstance().getUserAgentName();
        // The injected script redefines the getter of navigator.userAgent so that it returns the
        // original string plus a space and the configured name; any error is logged to the page
        // console and not thrown.
        String forcedUserAgentString = String.format("(function(){try{ var originalUserAgent = navigator.userAgent; navigator.__defineGetter__('userAgent', function(){ return originalUserAgent + ' %s'; }); } catch(e){  console.log('error trying to set custom value on navigator.userAgent property - error: ' + e); }})();", userAgentName);

        // Goes through the single-argument evaluateJavascript, so it runs only if an activity
        // exists, and it runs later on the UI thread.
        evaluateJavascript(forcedUserAgentString);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if(mWebView == null ){
            Log.d(TAG, "Not invoking evaluateJavascript() for a killed WebView");
            return;
        }

        mWebView.evaluateJavascript(script, callback);
    }

    @Override
    public void evaluateJavascript(final String javascript) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked inside the runnable because destroy may run between posting and
                    // execution.
                    if (mWebView == null) {
                        Log.d(TAG, "Not invoking evaluateJavascript() for a killed WebView");
                        return;
                    }

                    // The result is discarded; executeJavascriptAsync is the path that delivers a
                    // value.
                    mWebView.evaluateJavascript(javascript, new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            //Do nothing
                        }

                    });
                }
            });
        }
    }

    @Override
    public String getUrl() {
        String value;

        // There are three cases: a destroyed view gives the removed sentinel, a null or
        // whitespace-only URL gives about:blank, and otherwise the view's URL is returned.
        if( mWebView == null )
        {
            value = THIS_WEB_VIEW_HAS_BEEN_REMOVED;
        }
        else if( mWebView.getUrl() != null && mWebView.getUrl().trim().length() > 0)
        {
             value = mWebView.getUrl();
        }
        else
        {
            value = ABOUT_BLANK;
        }

        return value;
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView == null || mAGWebViewClient == null) {
            Log.e(TAG, "This AGWebView has been destroyed already :-( .. you can;t use it anymore !");
            return;
        }

        // When the client finds a matching file under its Android prefix, the URL is rewritten
        // before it is loaded and recorded.
        if (mAGWebViewClient.hasFileWithAndroidPrefix(url)) {
            url = mAGWebViewClient.getUrlWithAndroidPrefix(url);
        }

        // Loading goes through a manifest so that the allowed hosts travel with the start URL.
        mWebView.loadAppFromManifest(url, createXWalkManifest(url));
        // The base class keeps only the first URL ever loaded.
        setLoadedUrl(url);
    }


    /**
     * Builds JSON of the form {"start_url": url, "xwalk_hosts": [...]}, with the host array taken
     * from getAccessControlAllowOrigin.
     */
    private String createXWalkManifest(String url) {
        AGJsonObject manifest = new AGJsonObject();
        manifest.put(START_URL, url);
        manifest.put(XWALK_HOSTS, getAccessControlAllowOrigin());

        return manifest.toString();
    }

    private AGJsonArray getAccessControlAllowOrigin() {
        AGJsonArray accessControlAllowOrigin = new AGJsonArray();

        if (mExtraResponseHeaders != null) {
            String accessControlAllowOriginHeaderValue = mExtraResponseHeaders.get(ACCESS_CONTROL_ALLOW_ORIGIN);
            if (accessControlAllowOriginHeaderValue != null && accessControlAllowOriginHeaderValue.trim().length() > 0) {
                // For example, "a.com, b.com" gives ["a.com","b.com"] after trimming; String.split
                // drops trailing empty pieces, so "a.com," gives ["a.com"].
                String[] hostList = accessControlAllowOriginHeaderValue.split(COMMA);
                for (String host : hostList) {
                    accessControlAllowOrigin.put(host.trim());
                }
            }
        }

        return accessControlAllowOrigin;
    }

    @Override
    public void setNetworkAvailable(boolean networkAvailable) {
        if (mWebView != null) {
            mWebView.setNetworkAvailable(networkAvailable);
        }
    }

    @Override
    public boolean startOfHistory() {
        // Returns false both when the view is destroyed and when the history index is past the
        // first entry.
        return (mWebView != null && mWebView.getNavigationHistory().getCurrentIndex() == 0);

    }

    @Override
    public void goBack() {
        if (mWebView != null) {
            // Steps back exactly one history entry.
            mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        }
    }

    @Override
    public void goForward() {
        if (mWebView != null) {
            mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
        }
    }

    @Override
    public void clearSessionCache() {
        // Removes only cookies, not cached resources, through the lazily created manager.
        getCookieManager().removeSessionCookie();
    }

    @Override
    public void clearAllCache() {
        getCookieManager().removeAllCookie();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if (mWebView != null) {
            mWebView.clearCache(includeDiskFiles);
        }
    }

    @Override
    public void clearHistory() {
        if (getActivity() != null) {
            // History is cleared on the UI thread; with no activity, nothing happens.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.getNavigationHistory().clear();
                    }
                }
            });
        }
    }

    @Override
    public boolean canGoBack() {
        return mWebView != null && mWebView.getNavigationHistory().canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return mWebView != null && mWebView.getNavigationHistory().canGoForward();
    }

    @Override
    public boolean backHistory() {
        boolean value = false;
        // Returns true only when a backward step was actually issued.
        if (canGoBack()) {
            goBack();
            value = true;
        }
        return value;
    }

    @Override
    protected void pauseTimers() {
        if (mWebView != null) {
            mWebView.pauseTimersForReal();
        }
    }


    @Override
    protected void resumeTimers() {
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    public XWalkResourceClient getXWalkResourceClient() {
        // Requires that destroy has not run, because destroy sets mAGWebViewClient to null.
        return mAGWebViewClient.getResourceClient();
    }


    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload(0);
        }
    }

    @Override
    public boolean isXWalkWebView() {
        return true;
    }
}
