/*
 * Supplies the Crosswalk resource client for one web view. It serves requests addressed to
 * localhost from app resources and passes load errors to the shared client base. The anonymous
 * resource client is built once in the constructor and handed out through getResourceClient.
 */
package com.galvirex.webview;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.galvirex.android.application.AGAndroidApplication;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.AGWebViewClientBase;

import java.io.InputStream;

import org.apache.cordova.CordovaWebViewInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class AGWebViewClient extends AGWebViewClientBase {

    private AGXWalkResourceClient mResourceClient;
    private final static String  TAG = AGWebViewClient.class.getName();

    public AGWebViewClient(final AGContextAwareInterface agContextAware, CordovaWebViewInterface webview, final XWalkView walkView) {
        // The application context must be an AGAndroidApplication, or this cast fails.
        super(agContextAware,((AGAndroidApplication)agContextAware.getApplicationContext()).getSteroidsApplication(), webview);

        mResourceClient = new AGXWalkResourceClient(walkView){
            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
                WebResourceResponse response = null;
                try {
                    Uri uri = Uri.parse(url);

                    // Non-localhost requests return null, so the view loads them itself.
                    if (isLocalhostRequest(uri)) {
                        InputStream data = getResource(uri);

                        if (null != data) {
                            // The MIME type is chosen from the path alone, and every response
                            // declares UTF-8 as its encoding.
                            String mimeType = getContentType(uri.getPath());
                            response = respondWith(data, mimeType);
                        }
                        else {
                            Log.wtf(TAG, "No content for intercepted request, expected at least 404 Not Found: " + url);
                            // A null stream still yields a text/plain response, so this client
                            // answers the request instead of letting it fall through.
                            response = respondWith(null, "text/plain");
                        }
                    }
                }
                catch (Throwable thw) {
                    Log.wtf(TAG, "Exception trying to get resource for intercepted request: " + url, thw);
                }

                return response;
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
                // Crosswalk's default handling runs first, and then the error reaches the base
                // client.
                AGWebViewClient.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            private WebResourceResponse respondWith(InputStream data, String mimeType) {
                return new WebResourceResponse(mimeType, "UTF-8", data);
            }
        };
    }

    public XWalkResourceClient getResourceClient() {
        return mResourceClient;
    }

    public Activity getActivity()
    {
        return mContextAware.getCurrentActivity();
    }

}
