/*
 * Holds the C2D_MESSAGE permission name as a constant for code.
 */
package com.galvirex.cordova;

/**
 * AndroidManifest constants.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galvirex.cordova.permission.C2D_MESSAGE";
    }
}
