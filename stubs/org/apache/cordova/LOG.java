// Stand-in for Apache Cordova's org.apache.cordova.LOG (not served by any registry): Cordova's log
// helper, on android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {

    /**
     * This logs at every level, unlike Cordova's LOG, which checks its log level first.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    /** Logs String.format(format, args). */
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
