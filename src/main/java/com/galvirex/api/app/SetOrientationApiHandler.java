/*
 * Looks up a case-insensitive orientation name in a static table of ActivityInfo constants and
 * requests the matching one on the current activity. A missing or unmatched name fails without
 * changing the activity.
 */
package com.galvirex.api.app;

import android.content.pm.ActivityInfo;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the current activity's requested orientation from an orientation name; an unknown name
 * fails. Calls are dispatched on the UI thread.
 */
public class SetOrientationApiHandler implements ApiHandler {

    private static final String PARAMETERS_ORIENTATION = "parameters.orientation";

    /**
     * Keys are all lowercase, so each lookup lowercases its input first; the table is filled once
     * in the static block and only read after that.
     */
    private static final Map<String, Integer> ORIENTATIONS = new HashMap<String, Integer>();

    static {
        ORIENTATIONS.put("portrait", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ORIENTATIONS.put("portraitupsidedown", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        // Plain "landscape" lets the sensor choose either landscape side, while "landscapeleft"
        // and "landscaperight" each fix one side.
        ORIENTATIONS.put("landscape", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ORIENTATIONS.put("landscapeleft", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ORIENTATIONS.put("landscaperight", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // FULL_SENSOR allows all four rotations, upside-down portrait included.
        ORIENTATIONS.put("all", ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void call(CallContextInterface callContext) {
        String orientation = callContext.getMessage().getString(PARAMETERS_ORIENTATION);
        if (orientation == null) {
            callContext.fail("Parameter orientation is required");
        } else if (!ORIENTATIONS.containsKey(orientation.toLowerCase())) {
            callContext.fail("Unknown orientation: " + orientation);
        } else {
            callContext.getAGContextAware().getCurrentActivity().setRequestedOrientation(ORIENTATIONS.get(orientation.toLowerCase()));
            callContext.success();
        }
    }
}
