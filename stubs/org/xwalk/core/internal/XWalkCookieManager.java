// Stand-in for Crosswalk's org.xwalk.core.internal.XWalkCookieManager (not served by any registry):
// the web views' cookie store, on android.webkit.CookieManager.
package org.xwalk.core.internal;

import android.webkit.CookieManager;

public class XWalkCookieManager {

    private CookieManager manager() {
        return CookieManager.getInstance();
    }

    public String getCookie(String url) {
        return manager().getCookie(url);
    }

    public void setCookie(String url, String value) {
        manager().setCookie(url, value);
    }

    public void removeSessionCookie() {
        manager().removeSessionCookie();
    }

    public void removeAllCookie() {
        manager().removeAllCookie();
    }
}
