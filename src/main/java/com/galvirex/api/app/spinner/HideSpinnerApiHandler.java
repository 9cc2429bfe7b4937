/*
 * Dismisses the dialog held by the view stack and reports success, or fails the call when the view
 * stack holds no dialog.
 */
package com.galvirex.api.app.spinner;

import android.app.Dialog;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

public class HideSpinnerApiHandler extends ApiHandlerBase {

    public HideSpinnerApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    public void call(CallContextInterface callContext) {
        Dialog spinnerDialog = this.getViewStack().getDialog();

        if (spinnerDialog != null) {
            spinnerDialog.dismiss();
            // Clearing the stored dialog is what lets a later show-spinner call pass its
            // already-displayed check.
            this.getViewStack().setDialog(null);
            callContext.success();
        } else {
            callContext.fail("There is no spinner being displayed!");
        }
    }
}
