/*
 * Sits in front of every layer call. It rejects the call while a view-stack transition is running,
 * looks up the layer that holds the calling web view, and passes that layer to the subclass's
 * callWithLayer. Subclasses therefore never see a null layer or an overlapping transition.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

public abstract class LayerApiHandlerBase extends ApiHandlerBase {

    public LayerApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        if (getViewStack().isTransitionInProgress()) {
            callContext.fail("Cannot open layer while another transition is in progress");
        } else {
            AGWebViewInterface currentWebView = callContext.getWebView();
            // With no calling web view, the method returns without calling either success or fail.
            if (currentWebView != null) {
                LayersScreenViewInterface layer = getTargetLayer(currentWebView);
                // A null target layer fails the call, and callWithLayer is skipped.
                if (layer == null) {
                    callContext.fail("WebView is not in the view stack.");
                } else {
                    callWithLayer(callContext, layer);
                }
            }
        }
    }

    protected abstract void callWithLayer(CallContextInterface callContext, LayersScreenViewInterface layer);
}
