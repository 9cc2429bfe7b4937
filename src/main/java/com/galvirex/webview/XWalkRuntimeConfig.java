/*
 * Sets global Crosswalk preferences when constructed and lazily supplies the web view factory for
 * the app context.
 */
package com.galvirex.webview;

import com.galvirex.android.application.RuntimeConfigInterface;
import com.galvirex.app.AGContextAwareInterface;

import org.xwalk.core.XWalkPreferences;

public class XWalkRuntimeConfig implements RuntimeConfigInterface {
    private AGContextAwareInterface mContext;
    private AGWebViewFactoryInterface mAGWebViewFactory;

    public XWalkRuntimeConfig(AGContextAwareInterface applicationContext) {
        mContext = applicationContext;

        // These are process-wide preferences, so constructing this class changes every Crosswalk
        // view, and remote debugging starts out enabled.
        XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, true);
        enableChromeDevTools();

    }

    @Override
    public void disableChromeDevTools() {
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, false);
    }

    @Override
    public void enableChromeDevTools() {
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
    }

    @Override
    public AGWebViewFactoryInterface getAGWebViewFactory() {
         // Created on the first request and reused afterwards.
         if (mAGWebViewFactory == null) {

             mAGWebViewFactory = new AGWebViewFactory(mContext);
         }

        return mAGWebViewFactory;
    }


}
