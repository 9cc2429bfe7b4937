/*
 * Subclasses DisableDrawerApiHandler to reuse its side check, and overrides only the drawer action
 * so that the chosen side is enabled instead.
 */
package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;

public class EnableDrawerApiHandler extends DisableDrawerApiHandler {

    public EnableDrawerApiHandler(AGAndroidApplicationInterface agAndroidApplication, boolean validateDrawerExists) {
        super(agAndroidApplication, validateDrawerExists);
    }

    @Override
    protected void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawer) {
        // When the side is invalid, isValidParameters has already failed the call, so nothing more
        // happens here.
        if(isValidParameters(callContext)) {
            String side = callContext.getMessage().getString(PARAMETERS_SIDE);
            drawer.enable(side);
            callContext.success();
        }
    }

}
