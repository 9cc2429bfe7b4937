// Stand-in for Apache Cordova's org.apache.cordova.CordovaResourceApi (not served by any registry):
// the web view's resource API, built for each web view from its plugin manager. No plugin here reads
// resources through it, so it only holds what it was built from.
package org.apache.cordova;

import android.content.Context;

public class CordovaResourceApi {
    private final Context mContext;
    private final PluginManager mPluginManager;

    public CordovaResourceApi(Context context, PluginManager pluginManager) {
        mContext = context;
        mPluginManager = pluginManager;
    }
}
