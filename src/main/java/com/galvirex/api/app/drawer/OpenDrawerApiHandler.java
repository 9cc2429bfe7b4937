package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;

/**
 * Opens the drawer on the given side ("left" or "right", any letter case) and closes the other.
 * The drawer refuses any other side and a disabled side by throwing; the dispatcher answers that
 * as the failure.
 */
public class OpenDrawerApiHandler extends DrawerApiHandlerBase {

    public OpenDrawerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawer) {
        // The parameter name is shared with DisableDrawerApiHandler; the side string reaches open
        // unchecked, and open validates it.
        drawer.open(callContext.getMessage().getString(DisableDrawerApiHandler.PARAMETERS_SIDE));
        callContext.success();
    }
}
