// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.util.PXLog (not served by any registry):
// the engine's logger over android.util.Log, with a switch for optional logging.
package com.ixletec.freestyle.util;

import android.util.Log;

public class PXLog {
    private static boolean sLogging;

    public static boolean isLogging() {
        return sLogging;
    }

    public static void setLogging(boolean logging) {
        sLogging = logging;
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
