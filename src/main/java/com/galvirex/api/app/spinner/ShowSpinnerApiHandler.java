/*
 * Shows a spinner through the view stack after two checks. The call fails if the view stack
 * already holds a dialog, or if the requested target is anything other than "app". Otherwise it
 * shows the optional text and reports success.
 */
package com.galvirex.api.app.spinner;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

public class ShowSpinnerApiHandler extends ApiHandlerBase {

    public ShowSpinnerApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    public void call(CallContextInterface callContext) {
        // Already displayed spinner.
        if (this.getViewStack().getDialog() != null) {
            callContext.fail("Spinner is already being displayed!");
        } else {
            // Target defaults to "app" when the message has none, and the comparison ignores case,
            // so "APP" is accepted.
            String target = callContext.getMessage().getString("parameters.target", "app");

            // Only app-level spinners are supported.
            if ( !("app".equalsIgnoreCase(target)) ) {
                callContext.fail("Only target app is supported in Android.");
            } else {
                String spinnerText = callContext.getMessage().getString("parameters.text");

                this.getViewStack().showSpinner(spinnerText);
                callContext.success();
            }
        }
    }
}
