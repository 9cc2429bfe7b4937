/*
 * Contract for the application object: it holds the shared SteroidsApplication, tracks registered
 * activities with one current, supplies the web view factory and resolves relative file paths to
 * full paths.
 */
package com.galvirex.android.application;

import android.app.Activity;

import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.webview.AGWebViewFactoryInterface;

public interface AGAndroidApplicationInterface {
	
	public SteroidsApplicationInterface getSteroidsApplication();
	
	public void setSteroidsApplication (SteroidsApplicationInterface application);
	
	public Activity getCurrentActivity();
	
	public void setCurrentActivity(Activity currentActivity);
	
	public void removeCurrentActivity(Activity currentActivity);
	
	public AGWebViewFactoryInterface getAGWebViewFactory();
	
	public boolean isRunning();

	public boolean isLoadedFromAssets();

	public void loadSteroidsApplication();
	
	public String getFileFullPath(String relativePath);
}
