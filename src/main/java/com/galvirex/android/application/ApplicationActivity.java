/*
 * Base activity that hosts the SteroidsApplication UI in a three-layer root layout and passes its
 * lifecycle on to the rest of the program. onCreate registers the activity, builds the layers,
 * loads the SteroidsApplication, records the launch URI, starts Cordova, fires an event, sets the
 * content view and creates the view stack, in that order. Lifecycle callbacks fire named events
 * through EventService. Touch and key input is swallowed while the view stack is mid-transition,
 * and otherwise keys go to the view stack first. A file pick registers its callback under a unique
 * request code and completes it when the matching activity result arrives.
 */
package com.galvirex.android.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.CordovaFacade;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.app.SteroidsApplicationActivityInterface;
import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.event.EventService;
import com.galvirex.ui.AGFrameLayout;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.utils.Async;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of an Activity found on an application
 */
public abstract class ApplicationActivity extends Activity implements SteroidsApplicationActivityInterface {
	
	/**
	 * The three keys below name the entries of the context map fired with
	 * ActivityOnActivityResult.
	 */
	private static final String REQUEST_CODE = "requestCode";

	private static final String RESULT_CODE = "resultCode";

	private static final String DATA = "data";
	
	protected static final String TAG = ApplicationActivity.class.getName();
	
	/**
	 * Static and pre-incremented for each registration, so request codes never repeat in the
	 * process, even across activity instances: the first is 5174, the next 5175.
	 */
	private static int FILECHOOSER_REQUEST_CODE_SEED = 5173;
	
	// the root view comprised of application view, loading view and splash
	private AGFrameLayout mFrameLayout;

	private FrameLayout mApplicationView;
	
	private FrameLayout mLoadingView;
	
	/**
	 * Becomes null once a fade-out has finished, and showSplashScreen then builds a new one.
	 */
	private ImageView mSplashView;
	
	/**
	 * Pending file choosers, each matched to its result by request code.
	 */
	private List<ValueCallbackGroup> mFileChooserValueCallbackGroups = new ArrayList<ApplicationActivity.ValueCallbackGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered first, so the application counts as running and asset lookups have an
		// activity to read from.
		getAGAndroidApplication().setCurrentActivity(this);

		createRootView();

		mSplashView = createSplashView();
		
		addViewsToLayout();

		// Must come before setLaunchUri, which reads the application description from the
		// SteroidsApplication created here.
		loadSteroidsApplication();
		
		setLaunchUri(getIntent());
		
		initCordova();

		EventService.getInstance().fireEvent("ActivityOnCreate", savedInstanceState);
		
		setContentView(mFrameLayout);
		getSteroidsApplication().createViewStack();
	}
	
	@Override
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		// Launch URIs from later intents are recorded only while an activity is registered.
		if (getAGAndroidApplication().isRunning()) {
			setLaunchUri(intent);
		}
		
	}
	
	private void setLaunchUri(Intent intent) {
		// Null when the intent carries no data, and that null replaces any earlier launch URI.
		Uri launchUri = intent.getData();
		Log.d(TAG, "(setLaunchUri) -> Setting new launch URI: "+launchUri);
		getSteroidsApplication().getApplicationDescription().setLaunchUri(launchUri);
	}
	
	/**
	 * Init (or specify new) Cordova plugin registry
	 */
	protected void initCordova() {
		// Built only for what its constructor does; no reference is kept.
		new CordovaFacade((AGContextAwareInterface)getApplication(), getSteroidsApplication());
	}

	protected void createRootView() {
		mFrameLayout = new AGFrameLayout(this);
		mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		mApplicationView = new FrameLayout(this);
		mLoadingView = new FrameLayout(this);
	}

	@Override
	public void setApplicationView(View view) {
		// Adds the view next to any children already there instead of replacing them.
		mApplicationView.addView(view);
	}
	
	private void addViewsToLayout() {
		// Detaching the three layers first lets this run again from showSplashScreen, because
		// addView throws for a view that already has a parent.
		mFrameLayout.removeAllViews();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Important to have the order of adding views correct
		mFrameLayout.addView(mApplicationView, lp);
		// A FrameLayout draws later children on top, so the splash covers the loading layer, which
		// covers the application.
		mFrameLayout.addView(mLoadingView, lp);
		mFrameLayout.addView(mSplashView, lp);
	}
	
	@Override
	public void setLoadingView(View view) {
		// Passing null just clears the loading layer.
		mLoadingView.removeAllViews();
		if (view != null) {
			mLoadingView.addView(view);
		}
	}
	
	@Override
	public void hideSplashScreen() {
		if (mSplashView != null) {
			Async async = new Async();
			// The view stays in the layout after it fades; only the field is cleared once the fade
			// resolves.
			AnimationContext.util.fadeOut(mSplashView, async);
			
			async.onResolved(new Runnable() {
				@Override
				public void run() {
					mSplashView = null;
				}
			});
		}
	}

	@Override
	public void showSplashScreen() {
		// A new splash view is built and the layout rebuilt only after a finished hide. During a
		// fade-out the existing view is reused and faded back in.
		if (mSplashView == null) {
			mSplashView = createSplashView();
			addViewsToLayout();
		}
		AnimationContext.util.fadeIn(mSplashView);
	}
	
	private ImageView createSplashView() {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.splashscreen);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	protected void loadSteroidsApplication() {
		getAGAndroidApplication().loadSteroidsApplication();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Calling this again is harmless, since setCurrentActivity ignores an activity already on
		// the stack.
		getAGAndroidApplication().setCurrentActivity(this);

		EventService.getInstance().fireEvent("ActivityOnStart");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Map<String, Object> context = new HashMap<String, Object>();
		context.put(REQUEST_CODE, requestCode);
		context.put(RESULT_CODE, resultCode);
		context.put(DATA, data);
		// Event listeners see the result before any pending file chooser callback is completed.
		EventService.getInstance().fireEvent("ActivityOnActivityResult", context);
		handleFileChooser(requestCode, resultCode, data);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		getAGAndroidApplication().setCurrentActivity(this);

		EventService.getInstance().fireEvent("ActivityOnResume");
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventService.getInstance().fireEvent("ActivityOnPause");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.d(TAG, "onDestroy()");

		EventService.getInstance().fireEvent("ActivityOnDestroy");

		// Destroys the shared SteroidsApplication and then detaches it, so the next
		// loadSteroidsApplication builds a new one.
		if (getSteroidsApplication() != null) {
			getSteroidsApplication().destroy();
		}
		
		getAGAndroidApplication().setSteroidsApplication(null);
		
		// Once this activity leaves the stack, isRunning turns false if no other activity is
		// registered.
		clearCurrentActivityReference();

		// Callbacks still pending are dropped without being called.
		mFileChooserValueCallbackGroups.clear();

	}
	
	private void clearCurrentActivityReference() {
		Log.d(TAG, "Removing this activity from the application as the current activity.");
		getAGAndroidApplication().removeCurrentActivity(this);
	}

	protected AGAndroidApplicationInterface getAGAndroidApplication() {
		// The cast throws ClassCastException if the running Application does not implement
		// AGAndroidApplicationInterface.
		return (AGAndroidApplicationInterface) this.getApplication();
	}
	
	protected SteroidsApplicationInterface getSteroidsApplication() {
		return getAGAndroidApplication().getSteroidsApplication();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consume touches while a transition is in progress
		if (getViewStack() != null && getViewStack().isTransitionInProgress()) {
			// Returning true marks the touch as handled, so no view receives it.
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	private ViewStackInterface getViewStack() {
		if (getSteroidsApplication() != null) {
			return getSteroidsApplication().getViewStack();
		} else {
			return null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if ( getSteroidsApplication() != null && getSteroidsApplication().getViewStack() != null ) {
			// Consume input while a transition is in progress
			if (getSteroidsApplication().getViewStack().isTransitionInProgress()) {
	            return true;
			}
			
			// Delegate event to viewstack, which in turn delegates to current view. 
			// Viewstack and view can "eat" back button if there is logic there
			// to handle the key event.
			EventDelegateResult result = getSteroidsApplication().getViewStack().delegateOnKeyDown(keyCode, event);
			// Any other result, and any key when there is no view stack, goes to the default
			// Activity handling.
			if ( result == EventDelegateResult.NO_BUBBLE ) {
				return true;
			}
		}
		
		// Default behaviour
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ( getSteroidsApplication() != null && getSteroidsApplication().getViewStack() != null ) {
			// Consume input while a transition is in progress
			if (getSteroidsApplication().getViewStack().isTransitionInProgress()) {
	            return true;
			}
			
			// Delegate event to viewstack, which in turn delegates to current view. 
			// Viewstack and view can "eat" back button if there is logic there
			// to handle the key event.
			EventDelegateResult result = getSteroidsApplication().getViewStack().delegateOnKeyUp(keyCode, event);
			// Same rule as onKeyDown, applied to the key release.
			if ( result == EventDelegateResult.NO_BUBBLE ) {
				return true;
			}
		}
		
		// Default behaviour
		return super.onKeyUp(keyCode, event);
	}

	private void handleFileChooser(int requestCode, int resultCode, Intent intent) {
		// Browse ValueCallBacks and notify successful (resultCode) or unsuccessful call.
		// If call was fullfilled, remove it from list of registrated mFileChooserValueCallbackGroups
		List<ValueCallbackGroup> toBeRemoved = new ArrayList<ValueCallbackGroup>();
		// Matches are collected in a separate list and removed after the loop, because removing
		// from the list while iterating it would throw ConcurrentModificationException.
		for(ValueCallbackGroup valueCallbackGroup: mFileChooserValueCallbackGroups) {
			if(valueCallbackGroup.requestCode == requestCode) {
				toBeRemoved.add(valueCallbackGroup);
				Uri result = null;
				// A cancelled pick, or a result with no intent, still completes the callback, with
				// null.
				if(intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				valueCallbackGroup.valueCallBack.onReceiveValue(result);
			}
		}
		mFileChooserValueCallbackGroups.removeAll(toBeRemoved);
	}
	
	/**
	 * Opens a chooser for any openable file and delivers the picked Uri to the callback.
	 */
	public void openFileBrowser(ValueCallback<Uri> uploadFileValueCallback) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type is accepted, and CATEGORY_OPENABLE limits the chooser to content that can
		// be opened as a stream.
		i.setType("*/*");
		
		// The callback is registered before the chooser starts, so handleFileChooser can match the
		// request code when the result comes back.
		final int requestCode = registerFileUploadValueCallback(uploadFileValueCallback);
		
		startActivityForResult( Intent.createChooser(i,"File Browser"), requestCode);
	}
	
	
	/**
	 * Pairs a file chooser callback with the request code its result will arrive under.
	 */
	class ValueCallbackGroup {
		int requestCode;
		ValueCallback<Uri> valueCallBack;
	}
	
	private int registerFileUploadValueCallback(ValueCallback<Uri> valueCallback) {
		ValueCallbackGroup valueCallbackGroup = new ValueCallbackGroup();
		valueCallbackGroup.valueCallBack = valueCallback;
		valueCallbackGroup.requestCode = ++FILECHOOSER_REQUEST_CODE_SEED;
		this.mFileChooserValueCallbackGroups.add(valueCallbackGroup);
		return valueCallbackGroup.requestCode;
	}

}
