// Stand-in for Apache Cordova's org.apache.cordova.CordovaInterface (not served by any registry):
// what plugins and the web view ask of the hosting app. Implemented by com.galvirex.app.CordovaFacade.
package org.apache.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    /** The activity plugins show their UI on (e.g. dialogs). */
    Activity getActivity();

    /** Pool for plugin work that must not block the calling thread. */
    ExecutorService getThreadPool();

    /** Called with every message posted through PluginManager.postMessage after the plugins saw it. */
    Object onMessage(String id, Object data);

    /** Called by the web view when it is destroyed. */
    void onActivityDestroy();
}
