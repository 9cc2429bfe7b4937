package com.galvirex.app;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;

/**
 * What Cordova plugins and web views see of the app. Creating one hands it to the application's
 * web view factory, which gives it to every web view it creates from then on.
 */
public class CordovaFacade implements CordovaInterface {

    private static final String TAG = CordovaFacade.class.getName();
    private static final String EXIT = "exit";

    private final AGContextAwareInterface mAGContextAware;
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    public CordovaFacade(AGContextAwareInterface agContextAware, SteroidsApplicationInterface steroidsApplication) {
        mAGContextAware = agContextAware;
        steroidsApplication.getAGWebViewFactory().setCordovaInterface(this);
    }

    @Override
    public Activity getActivity() {
        return mAGContextAware.getCurrentActivity();
    }

    @Override
    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    /**
     * "exit" (posted when a web view loads about:blank) finishes the current activity.
     */
    @Override
    public Object onMessage(String id, Object data) {
        if (EXIT.equals(id) && getActivity() != null) {
            getActivity().finish();
        }
        return null;
    }

    /**
     * Shared by all web views, so one web view going away leaves the facade running; the idle
     * threads of the pool end by themselves.
     */
    @Override
    public void onActivityDestroy() {
        Log.d(TAG, "A web view was destroyed.");
    }
}
