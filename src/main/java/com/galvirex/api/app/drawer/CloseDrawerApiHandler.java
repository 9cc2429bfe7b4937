/*
 * Closes the drawer that DrawerApiHandlerBase finds and answers success as soon as close()
 * returns.
 */
package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;

/**
 * Closes whichever drawer side is open; closing with none open also succeeds.
 */
public class CloseDrawerApiHandler extends DrawerApiHandlerBase {

    /**
     * The one-argument base constructor turns drawer validation on, so callWithDrawer never gets a
     * null drawer here.
     */
    public CloseDrawerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawer) {
        drawer.close();
        callContext.success();
    }
}
