// Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient (not served by any registry): the
// resource-level callbacks of an XWalkView. XWalkView calls them from its android.webkit.WebViewClient.
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    /** A page load finished. */
    public void onLoadFinished(XWalkView view, String url) {
    }

    /** The main page failed to load (errorCode is one of WebViewClient's ERROR_* codes). */
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    /** Return a response to serve the request from the app, or null to let the network load it. */
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }
}
