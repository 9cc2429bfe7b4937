// Stand-in for Crosswalk's org.xwalk.core.XWalkView (not served by any registry): a FrameLayout holding
// a plain android.webkit.WebView. Its WebViewClient and WebChromeClient hand the page's events (load
// started/finished, load errors, resource requests, file chooser) to the XWalkResourceClient and
// XWalkUIClient set on the view.
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class XWalkView extends FrameLayout {
    private static final String TAG = "XWalkView";

    private final WebView mWebView;
    private final XWalkNavigationHistory mHistory;
    private XWalkResourceClient mResourceClient;
    private XWalkUIClient mUIClient;
    private boolean mLoadFailed;

    public XWalkView(Context context, Activity activity) {
        super(activity != null ? activity : context);
        mWebView = new WebView(getContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(XWalkPreferences.getValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE));
        mWebView.setWebViewClient(new ForwardingWebViewClient());
        mWebView.setWebChromeClient(new ForwardingChromeClient());
        addView(mWebView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHistory = new XWalkNavigationHistory(mWebView);
    }

    /**
     * Both clients must be set before a page loads. Unlike Crosswalk, which gives each view
     * default clients, nothing here takes the place of a missing one.
     */
    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    /**
     * Loads the manifest's start_url (url when it has none). The manifest's xwalk_hosts cannot be
     * given to the platform WebView, which has no per-view host list.
     */
    public void loadAppFromManifest(String url, String manifest) {
        String startUrl = url;
        try {
            startUrl = new JSONObject(manifest).optString("start_url", url);
        } catch (JSONException e) {
            Log.w(TAG, "Invalid manifest, loading " + url, e);
        }
        mWebView.loadUrl(startUrl);
    }

    /** The platform WebView has one kind of reload, whatever the mode. */
    public void reload(int mode) {
        mWebView.reload();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return mHistory;
    }

    public void setNetworkAvailable(boolean networkUp) {
        mWebView.setNetworkAvailable(networkUp);
    }

    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void onDestroy() {
        mWebView.destroy();
    }

    private class ForwardingWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadFailed = false;
            mUIClient.onPageLoadStarted(XWalkView.this, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mUIClient.onPageLoadStopped(XWalkView.this, url, mLoadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
            mResourceClient.onLoadFinished(XWalkView.this, url);
        }

        // The platform calls this for main-frame errors only (through the WebResourceRequest form).
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            mResourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
        }

        // The platform reaches this through the WebResourceRequest form, on a background thread.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return mResourceClient.shouldInterceptLoadRequest(XWalkView.this, url);
        }
    }

    private class ForwardingChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            mUIClient.openFileChooser(XWalkView.this, new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value != null ? new Uri[]{value} : null);
                }
            }, TextUtils.join(",", params.getAcceptTypes()), params.isCaptureEnabled() ? "*" : "");
            return true;
        }
    }
}
