package com.galvirex.app;

import android.app.Activity;
import android.content.Context;

/**
 * Gives views, web views and API calls the application context and the activity currently shown.
 */
public interface AGContextAwareInterface {

    /**
     * The application itself, so callers can cast it to the application interfaces.
     */
    Context getApplicationContext();

    /**
     * The topmost registered activity, or null when none is registered.
     */
    Activity getCurrentActivity();
}
