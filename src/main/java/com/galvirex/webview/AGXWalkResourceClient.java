package com.galvirex.webview;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * Resource client of the AGWebViews; AGWebViewClient extends it to serve local requests and report
 * the page's load to the web view.
 */
public class AGXWalkResourceClient extends XWalkResourceClient {

    /**
     * Passes the view on to XWalkResourceClient and adds nothing of its own.
     */
    public AGXWalkResourceClient(XWalkView view) {
        super(view);
    }
}
