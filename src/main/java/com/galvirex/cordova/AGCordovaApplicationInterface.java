package com.galvirex.cordova;

import android.app.Activity;

/**
 * Gives Cordova code access to the current activity and the running state of the application.
 */
public interface AGCordovaApplicationInterface {
    /**
     * May be called by Cordova plugins at any time, so implementations should not assume an
     * activity exists.
     */
    Activity getCurrentActivity();
    boolean isRunning();
}
