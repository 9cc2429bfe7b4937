package com.galvirex.api.app;

import android.app.AlertDialog;
import android.app.Dialog;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

/**
 * Closes the alert that AlertApiHandler keeps as the view stack's dialog; the alert's own call is
 * then answered by its dismiss listener. A spinner in the same slot is left alone.
 */
public class DismissAlertApiHandler extends ApiHandlerBase {

    public DismissAlertApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        Dialog dialog = getViewStack().getDialog();

        // instanceof tells an alert from the spinner sharing the slot; an empty slot also fails.
        if (dialog instanceof AlertDialog) {
            // Cleared at once, because the dismiss listener runs later from the message queue.
            getViewStack().setDialog(null);
            dialog.dismiss();
            // This call succeeds at once; the alert's own call is answered separately when its
            // dismiss listener runs.
            callContext.success();
        } else {
            callContext.fail("There is no alert being displayed!");
        }
    }
}
