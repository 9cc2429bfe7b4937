/*
 * Runtime settings an application supplies: Chrome DevTools switches and the web view factory.
 */
package com.galvirex.android.application;

import com.galvirex.webview.AGWebViewFactoryInterface;

public interface RuntimeConfigInterface {
	
	public void enableChromeDevTools();
	
	public void disableChromeDevTools();
	
	public AGWebViewFactoryInterface getAGWebViewFactory();
}
