// Stand-in for Apache Cordova's org.apache.cordova.CordovaInterface (not served by any registry):
// what the web view asks of the hosting app. Implemented by com.galvirex.app.CordovaFacade.
package org.apache.cordova;

public interface CordovaInterface {

    /** Called with every message posted through PluginManager.postMessage. */
    Object onMessage(String id, Object data);

    /** Called by the web view when it is destroyed. */
    void onActivityDestroy();
}
