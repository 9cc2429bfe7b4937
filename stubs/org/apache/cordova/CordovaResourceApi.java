// Stand-in for Apache Cordova's org.apache.cordova.CordovaResourceApi (not served by any registry):
// the web view's resource API, built for each web view from its plugin manager. No plugin here reads
// resources through it, so it has nothing but its constructor.
package org.apache.cordova;

import android.content.Context;

public class CordovaResourceApi {

    public CordovaResourceApi(Context context, PluginManager pluginManager) {
    }
}
