package com.galvirex.app;

import android.app.Activity;
import android.util.Log;

import org.apache.cordova.CordovaInterface;

/**
 * What Cordova web views see of the app. Creating one hands it to the application's web view
 * factory, which gives it to every web view it creates from then on.
 */
public class CordovaFacade implements CordovaInterface {

    private static final String TAG = CordovaFacade.class.getName();
    private static final String EXIT = "exit";

    private final AGContextAwareInterface mAGContextAware;

    public CordovaFacade(AGContextAwareInterface agContextAware, SteroidsApplicationInterface steroidsApplication) {
        mAGContextAware = agContextAware;
        // This runs inside the constructor, so the factory holds this instance from the moment it
        // is created.
        steroidsApplication.getAGWebViewFactory().setCordovaInterface(this);
    }

    /**
     * "exit" (posted when a web view loads about:blank) finishes the current activity.
     */
    @Override
    public Object onMessage(String id, Object data) {
        Activity activity = mAGContextAware.getCurrentActivity();
        // Other message ids are ignored. With no current activity, there is nothing to finish.
        if (EXIT.equals(id) && activity != null) {
            activity.finish();
        }
        // This always returns null; no message gets a result.
        return null;
    }

    /**
     * Shared by all web views, so one web view going away leaves the facade running.
     */
    @Override
    public void onActivityDestroy() {
        Log.d(TAG, "A web view was destroyed.");
    }
}
