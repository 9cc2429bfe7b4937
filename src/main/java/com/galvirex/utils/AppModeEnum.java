package com.galvirex.utils;

/**
 * How the runtime got its application; shown in the user agent.
 */
public enum AppModeEnum {
    /** The application is packaged in the APK's assets. */
    STAND_ALONE
}
