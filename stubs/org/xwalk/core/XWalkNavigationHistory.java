// Stand-in for Crosswalk's org.xwalk.core.XWalkNavigationHistory (not served by any registry): the
// back/forward history of an XWalkView, read from and moved on android.webkit.WebView's history.
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD,
        FORWARD
    }

    private final WebView mWebView;

    XWalkNavigationHistory(WebView webView) {
        mWebView = webView;
    }

    public int getCurrentIndex() {
        return mWebView.copyBackForwardList().getCurrentIndex();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void navigate(Direction direction, int steps) {
        mWebView.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
    }

    public void clear() {
        mWebView.clearHistory();
    }
}
