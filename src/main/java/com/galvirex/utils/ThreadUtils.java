package com.galvirex.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread.
 */
public class ThreadUtils {

    /**
     * Runs the runnable on the UI thread after the delay. It runs even if the activity has gone
     * by then, so the runnable must check what it still needs.
     *
     * @param activity the activity the work is for; may be null while the app shuts down
     */
    public static void runOnUiThreadWithDelay(Activity activity, long delayMillis, Runnable runnable) {
        // The main looper is used so this can be called from any thread. The delay counts from the
        // time of the call.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
