/*
 * Reports how visible this process is, as {"state": ...}, using the importance that
 * getMyMemoryState gives; the call's parameters are never read.
 */
package com.galvirex.api.app;

import android.app.ActivityManager;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

/**
 * Answers the running app's state: "active" while its process is in the foreground, "inactive"
 * while it is only visible (covered by another window), "background" otherwise.
 */
public class GetApplicationStateApiHandler extends ApiHandlerBase {

    private static final String STATE = "state";
    private static final String ACTIVE = "active";
    private static final String INACTIVE = "inactive";
    private static final String BACKGROUND = "background";

    public GetApplicationStateApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills the passed object in place, and only its importance field is read
        // afterwards.
        ActivityManager.getMyMemoryState(processInfo);

        String state;
        // Smaller importance values mean more important processes, so both tests use greater-than.
        // For example, importance equal to IMPORTANCE_VISIBLE fails this test but exceeds
        // IMPORTANCE_FOREGROUND below, which gives "inactive".
        if (processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            state = BACKGROUND;
        } else if (processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            state = INACTIVE;
        } else {
            state = ACTIVE;
        }
        AGJsonObject result = new AGJsonObject();
        result.put(STATE, state);
        callContext.success(result);
    }
}
