package com.galvirex.webview;

import android.util.Log;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * Resource client of the AGWebViews: logs page loads and load errors; AGWebViewClient extends it to
 * serve local requests and report the page's load to the web view.
 */
public class AGXWalkResourceClient extends XWalkResourceClient {
    private static final String TAG = AGXWalkResourceClient.class.getSimpleName();

    public AGXWalkResourceClient(XWalkView view) {
        super(view);
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        Log.d(TAG, "Load started: " + url);
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        Log.d(TAG, "Load finished: " + url);
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "Load error " + errorCode + " (" + description + ") for " + failingUrl);
    }
}
