// Stand-in for Crosswalk's org.xwalk.core.XWalkUIClient (not served by any registry): page-level UI
// callbacks of an XWalkView. XWalkView calls them from its android.webkit WebViewClient/WebChromeClient.
package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED,
        FAILED,
        CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    /**
     * The page asked for a file (an input of type file). The chosen file, or null when none is
     * chosen, must be handed to uploadFile; by default nothing is chosen.
     */
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
