/*
 * Handles a call that disables one side of a drawer. The base class supplies the drawer to
 * callWithDrawer, which checks "parameters.side" and then disables that side and reports success.
 * isValidParameters fails the call itself, so a caller only has to act when it returns true.
 */
package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;

public class DisableDrawerApiHandler extends DrawerApiHandlerBase {

    private static final String LEFT = "left";

    /**
     * Package-private so EnableDrawerApiHandler reads the side from the same message key.
     */
    static final String PARAMETERS_SIDE = "parameters.side";

    private static final String RIGHT = "right";

    public DisableDrawerApiHandler(AGAndroidApplicationInterface agAndroidApplication, boolean validateDrawerExists) {
        super(agAndroidApplication, validateDrawerExists);
    }

    @Override
    protected void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawer) {
        if(isValidParameters(callContext)) {
            String side = callContext.getMessage().getString(PARAMETERS_SIDE);
            drawer.disable(side);
            callContext.success();
        }
    }

    protected boolean isValidParameters(CallContextInterface callContext) {
        boolean isValid;
        // && binds tighter than ||, so this fails on a null side or on any value other than left
        // or right, ignoring case. For example "LEFT" passes and reaches the drawer exactly as
        // sent.
        if (callContext.getMessage().isNull(PARAMETERS_SIDE) ||
                !LEFT.equalsIgnoreCase(callContext.getMessage().getString(PARAMETERS_SIDE)) &&
                        !RIGHT.equalsIgnoreCase(callContext.getMessage().getString(PARAMETERS_SIDE))) {
            callContext.fail("Side parameter must be either left or right.");
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }
}
