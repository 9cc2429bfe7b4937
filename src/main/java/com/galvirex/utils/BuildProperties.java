/*
 * Holds app-wide build and runtime settings in one lazily created instance: fixed version and
 * debug values, a Chromium runtime flag, and an app mode that other code sets.
 */
package com.galvirex.utils;

import android.os.Build;

public class BuildProperties {
    private static BuildProperties sInstance = null;
    private boolean mIsChromiumRuntime = false;
    private AppModeEnum mAppMode = AppModeEnum.STAND_ALONE;

    /**
     * Creates the instance on the first call. The class lock keeps two threads from each creating
     * one.
     */
    public static BuildProperties getInstance() {
        synchronized (BuildProperties.class) {
            if (sInstance == null) {
                sInstance = new BuildProperties();
            }
        }
        return sInstance;
    }

    /**
     * This is static and needs no instance. It is true only when Build.PRODUCT exactly matches one
     * of four emulator product names.
     */
    public static boolean isInEmulator() {
        return "google_sdk".equals( Build.PRODUCT )
                || "sdk".equals( Build.PRODUCT )
                || "sdk_x86".equals( Build.PRODUCT )
                || "vbox86p".equals(Build.PRODUCT);
    }

    public boolean isDebugBuild() {
        return false;
    }

    public boolean isChromiumRuntime(){
        return mIsChromiumRuntime;
    }

    public void setIsChromiumRuntime(boolean isChromiumRuntime){
        mIsChromiumRuntime = isChromiumRuntime;
    }

    public int getVersionCode() {
        return 1;
    }

    public String getVersionName() {
        return "0.0.1";
    }

    public String getUserAgentName() {
        // For example, version 0.0.1 in STAND_ALONE mode gives "Android GalviRexSteroids/0.0.1
        // STAND_ALONE", provided the enum's toString returns its name.
        return String.format("Android GalviRexSteroids/%s %s", getVersionName(), getAppMode());
    }

    /**
     * This is STAND_ALONE until setAppMode is called. getUserAgentName reads it on each call, so a
     * change shows up in the next user agent.
     */
    public AppModeEnum getAppMode() {
        return mAppMode;
    }

    public void setAppMode(AppModeEnum appMode) {
        mAppMode = appMode;
    }
}
