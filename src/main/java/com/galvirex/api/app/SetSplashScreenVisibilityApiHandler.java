/*
 * Shows or hides the splash screen according to the boolean parameters.visible in the call
 * message, then reports success; a missing parameter reads as false, so the splash screen is
 * hidden.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.app.SteroidsApplicationActivityInterface;

public class SetSplashScreenVisibilityApiHandler extends ApiHandlerBase {

    public static final String PARAMETERS_VISIBLE = "parameters.visible";

    public SetSplashScreenVisibilityApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(final CallContextInterface callContext) {

        boolean visible = callContext.getMessage().getBoolean(PARAMETERS_VISIBLE, false);
        // The cast requires the current activity to implement
        // SteroidsApplicationActivityInterface; any other activity makes it throw
        // ClassCastException before success is reported.
        SteroidsApplicationActivityInterface steroidsApplicationActivity = ((SteroidsApplicationActivityInterface) callContext.getAGContextAware().getCurrentActivity());
        if (visible) {
            steroidsApplicationActivity.showSplashScreen();
        } else {
            steroidsApplicationActivity.hideSplashScreen();
        }
        callContext.success();
    }
}
