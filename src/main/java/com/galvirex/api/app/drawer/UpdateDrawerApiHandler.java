package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.DrawerScreenViewInterface;

/**
 * Merges the "left", "right" and "options" parameters into the drawer's DrawerOptions and applies
 * them. A side's id must name a preloaded view; an empty id removes that side.
 */
public class UpdateDrawerApiHandler extends DrawerApiHandlerBase {

    private static final String PARAMETERS = "parameters";
    private static final String[] SIDE_IDS = {"parameters.left.id", "parameters.right.id"};

    public UpdateDrawerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawer) {
        AGJsonObject message = callContext.getMessage();
        for (String sideId : SIDE_IDS) {
            // A missing id and a blank one both count as empty, so that side skips the preload
            // check.
            String id = message.getString(sideId, "").trim();
            // Both ids are checked before anything changes, so a bad right id leaves the left side
            // untouched too.
            if (id.length() > 0 && !getViewStack().preLoadedExists(id)) {
                callContext.fail("No preloaded layer found with id: " + id);
                return;
            }
        }
        // The whole parameters object is passed, so update reads the left, right and options keys
        // itself.
        drawer.getDrawerOptions().update(message.getObject(PARAMETERS));
        drawer.updateWithOptions();
        callContext.success();
    }
}
