// Stand-in for Crosswalk's org.xwalk.core.XWalkPreferences (not served by any registry): process-wide
// switches for the web views, applied to android.webkit.WebView.
package org.xwalk.core;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    /** Crosswalk drew into a TextureView when set; the platform WebView keeps its own surface. */
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String REMOTE_DEBUGGING = "remote-debugging";

    private static final Map<String, Boolean> sValues = new HashMap<String, Boolean>();

    public static synchronized void setValue(String key, boolean enabled) {
        // Any key is stored, unlike Crosswalk, which throws for a key it does not know.
        sValues.put(key, enabled);
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    public static synchronized boolean getValue(String key) {
        Boolean value = sValues.get(key);
        return value != null && value;
    }
}
