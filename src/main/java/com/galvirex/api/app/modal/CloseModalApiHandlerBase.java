/*
 * Gates every modal close. It fails when no modal is open, then when a transition is in progress.
 * Otherwise it asks the calling web view, asynchronously, whether it can be removed from the
 * stack. A true first result hands off to the subclass's closeModal. A false one fires a
 * "webviewblocked" event and fails the call. Subclasses own starting and ending the transition.
 */
package com.galvirex.api.app.modal;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import java.util.List;

public abstract class CloseModalApiHandlerBase extends ApiHandlerBase {

    public CloseModalApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    /**
     * The event carries the blocked web view's context and the trigger "close_modal", so listeners
     * can tell why the web view was blocked.
     */
    private void fireBlockedEvent(AGWebViewInterface webView) {
        AGJsonObject eventContextObject = new AGJsonObject();
        eventContextObject.put("webview", webView.getWebViewContext());
        eventContextObject.put("trigger", "close_modal");

        EventService.getInstance().fireEvent("webviewblocked", eventContextObject);
    }

    @Override
	public void call(final CallContextInterface callContext) {
        // The open-modal check comes first, so with no modal the message is "No modals are open"
        // even during a transition.
        if (!(getViewStack().hasOpenModal())) {
            callContext.fail("No modals are open");
        } else if (getViewStack().isTransitionInProgress()) {
            callContext.fail("Cannot close modal while another transition is in progress");
        } else {
            callContext.getWebView().canRemoveFromStack().onResolved(new Async.AsyncHandler() {
                @Override
                public void onResult(List results) {
                    // Expects a Boolean at index 0 of the results, and only the first result is
                    // read.
                    boolean isDisposable = (Boolean) results.get(0);
                    if (isDisposable) {
                        closeModal(callContext);
                    } else {
                        fireBlockedEvent(callContext.getWebView());
                        callContext.fail("Webview is not disposable.");
                    }
                }
            });
        }
	}

    protected abstract void closeModal(CallContextInterface callContext);
}
