/*
 * Turns Crosswalk page-load and file-chooser callbacks into calls on the AGWebViewClient, mapping
 * the final load status to a name string.
 */
package com.galvirex.webview;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.galvirex.android.application.ApplicationActivity;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class AGXWalkUIClient extends XWalkUIClient {

    private AGWebViewClient mWebViewClient;

    public AGXWalkUIClient(XWalkView view, AGWebViewClient webViewClient) {
        super(view);

        mWebViewClient = webViewClient;
    }

    @Override
    public void onPageLoadStarted(XWalkView view, String url) {
        super.onPageLoadStarted(view, url);

        mWebViewClient.onPageStarted(view, url, null);
    }

    @Override
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
        super.onPageLoadStopped(view, url, status);

        // Any status other than CANCELLED or FAILED is reported as FINISHED.
        String statusName = "FINISHED";
        if(LoadStatus.CANCELLED.equals(status)){
            statusName = "CANCELLED";
        }else if(LoadStatus.FAILED.equals(status)){
            statusName = "FAILED";
        }

        mWebViewClient.onPageFinished(view, url, statusName);
    }

    @Override
    public void openFileChooser(XWalkView xWalkView, ValueCallback<Uri> uploadFile, String acceptType, String capture) {

        // Requires the current activity to be an ApplicationActivity, since that class provides
        // openFileBrowser.
        ApplicationActivity applicationActivity = (ApplicationActivity)mWebViewClient.getActivity();
        applicationActivity.openFileBrowser(uploadFile);
    }
}
