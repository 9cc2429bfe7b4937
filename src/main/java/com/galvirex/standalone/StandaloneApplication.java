/*
 * Base application that reports loading from assets. Once the parent has loaded the application,
 * it creates a SteroidsApiBinder and binds all APIs, keeping the binder in a protected field for
 * subclasses.
 */
package com.galvirex.standalone;

import com.galvirex.android.application.AGAndroidApplication;
import com.galvirex.api.binder.SteroidsApiBinder;

public abstract class StandaloneApplication extends AGAndroidApplication {
	
	protected SteroidsApiBinder mSteroidsApiBinder;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	
	@Override
	public void loadSteroidsApplication() {
		super.loadSteroidsApplication();
		bindSteroidsApi();
	}
	
	@Override
	public boolean isLoadedFromAssets() {
		return true;
	}
	
	protected void bindSteroidsApi() {
		mSteroidsApiBinder = new SteroidsApiBinder(this);
		mSteroidsApiBinder.bindAll();		
	}
	
}
