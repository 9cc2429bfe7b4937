/*
 * After the base setup, replaces the runtime configuration with an XWalkRuntimeConfig and turns on
 * Chrome DevTools for this application.
 */
package com.galvirex.runtime.standalone.chromium;

import com.galvirex.standalone.StandaloneApplication;
import com.galvirex.webview.XWalkRuntimeConfig;

public class StandaloneChromiumApplication extends StandaloneApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mRuntimeConfig = new XWalkRuntimeConfig(this);
		
		mRuntimeConfig.enableChromeDevTools();
	}
}
