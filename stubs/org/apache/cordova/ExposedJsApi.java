// Stand-in for Apache Cordova's org.apache.cordova.ExposedJsApi (not served by any registry): what the
// page's Cordova code calls on the _cordovaNative JavaScript interface. Implementations must mark the
// methods with android.webkit.JavascriptInterface.
package org.apache.cordova;

public interface ExposedJsApi {

    /**
     * Runs action of the plugin named service with the JSON array argsJson; the result is sent to
     * the page's callback callbackId.
     * @return the queued messages for the page (script), or null
     */
    String exec(String service, String action, String callbackId, String argsJson);

    /** NativeToJsMessageQueue.MODE_EVAL, or another mode, in which the page polls. */
    void setNativeToJsBridgeMode(int value);

    /** @return the queued messages for the page (script), or null */
    String retrieveJsMessages();
}
