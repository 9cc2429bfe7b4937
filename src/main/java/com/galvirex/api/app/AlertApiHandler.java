package com.galvirex.api.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.ViewStackInterface;

/**
 * Shows an alert dialog with the given title, message and button, kept as the view stack's dialog
 * so that dismissAlert can close it. The call is answered once the alert is closed, by its button,
 * the back key or dismissAlert. Calls are dispatched on the UI thread.
 */
public class AlertApiHandler implements ApiHandler {

    private static final String PARAMETERS_TITLE = "parameters.title";
    private static final String PARAMETERS_MESSAGE = "parameters.message";
    private static final String PARAMETERS_BUTTON_LABEL = "parameters.buttonLabel";
    private static final String DEFAULT_BUTTON_LABEL = "OK";

    @Override
    public void call(final CallContextInterface callContext) {
        Activity activity = callContext.getAGContextAware().getCurrentActivity();
        final ViewStackInterface viewStack = ((AGAndroidApplicationInterface) activity.getApplication()).getSteroidsApplication().getViewStack();

        // Only the message is required; a missing button label falls back to DEFAULT_BUTTON_LABEL.
        if (callContext.getMessage().isNull(PARAMETERS_MESSAGE)) {
            callContext.fail("Parameter message is required");
        } else if (viewStack.getDialog() != null) {
            // The view stack holds one dialog at a time, shared with the spinner.
            callContext.fail("A dialog is already being displayed!");
        } else {
            final AlertDialog alert = new AlertDialog.Builder(activity)
                    .setTitle(callContext.getMessage().getString(PARAMETERS_TITLE))
                    .setMessage(callContext.getMessage().getString(PARAMETERS_MESSAGE))
                    .setPositiveButton(callContext.getMessage().getString(PARAMETERS_BUTTON_LABEL, DEFAULT_BUTTON_LABEL), null)
                    .create();
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cleared only if the slot still holds this alert; dismissAlert may already
                    // have cleared it, or another dialog may hold it by now.
                    if (viewStack.getDialog() == alert) {
                        viewStack.setDialog(null);
                    }
                    callContext.success();
                }
            });
            // Stored before show, so dismissAlert and a second alert call see the slot taken at
            // once.
            viewStack.setDialog(alert);
            alert.show();
        }
    }
}
