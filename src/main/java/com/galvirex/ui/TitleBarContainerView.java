/*
 * Stacks a title bar above a frame that holds one web view, and shows loading, snapshot and
 * transition views over that web view. The view stack and layers screen are held by weak reference
 * and supply the loading view, delays and back navigation. Layer options decide whether the title
 * bar shows, and the title bar's show and hide events write back into those same options.
 * Animations swap the live web view for a bitmap snapshot inside the frame and return an Async
 * that resolves when the web view's animation ends. Set the view stack before any loading call,
 * since those calls read the loading view and delays from it.
 */
package com.galvirex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.ui.titlebar.TitleBarItemParameters;
import com.galvirex.ui.titlebar.TitleBarParameters;
import com.galvirex.ui.titlebar.TitleBarView;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import java.lang.ref.WeakReference;

public class TitleBarContainerView extends AGLinearLayout implements TitleBarContainerInterface {

	/**
	 * Key under which the tapped item's event context goes in the navigationbarbuttontapped
	 * payload.
	 */
	private static final String BUTTON = "button";
	public static final int OPAQUE_WHITE = Color.WHITE;
	private static final String TAG = TitleBarContainerView.class.getName();

	private AGWebViewInterface mWebView;
	private TitleBarInterface mTitleBar;
	private View mLoadingView;
	protected AGFrameLayout mWebViewContainer;
	/**
	 * Weak references, so this container does not keep its view stack or layers screen alive; the
	 * getters hand back whatever the reference still holds.
	 */
	private WeakReference<ViewStackInterface> mViewStackWeakReference;
	private WeakReference<LayersScreenViewInterface> mLayersScreenViewWeakReference;
	/**
	 * Starts as fresh defaults; applyLayerOptions reads it, and the title bar's show and hide
	 * handlers write its hidesNavigationBar flag.
	 */
	private LayerOptions mLayerOptions = new LayerOptions();

	/**
	 * Last copy made by createStaticCopy, or whatever setStaticCopy was given.
	 */
	private TitleBarContainerInterface mStaticCopy;

	/**
	 * Builds the vertical layout with the title bar first and the web view frame below it at
	 * MATCH_PARENT; the title bar starts hidden and the background white.
	 */
	public TitleBarContainerView(Context context) {
		super(context, null);

		setupLayout();

		mTitleBar = new TitleBarView(context);
		addView(mTitleBar.asView());

		mWebViewContainer = new AGFrameLayout(context);
		addView(mWebViewContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		setupTitleBarDefaults();

		setupBackground();
    }

    /**
     * Only calls the superclass, so no title bar, frame or defaults are created and mTitleBar and
     * mWebViewContainer stay null.
     */
    public TitleBarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	/**
	 * Links the web view to this container but does not attach it to the frame; presentWebView or
	 * hideLoading does that.
	 */
	public TitleBarContainerView(AGWebViewInterface webView, Context context) {
		this(context);
		setWebView(webView);
	}
	
	/**
	 * Slide animations move the snapshot and the web view together; other kinds run them one after
	 * the other, or animate the web view alone when there is no reverse animation.
	 */
	@Override
	public Async animate(final AnimationOptions animationOptions) {
		if(animationOptions.isSlideAnimation()) {
			return performParallelAnimation(animationOptions);
		} else {
			return performSequentialAnimation(animationOptions);
		}
	}

	private Async performSequentialAnimation(AnimationOptions animationOptions) {
		Log.d(TAG, "performSequentialAnimation(): " + animationOptions);

		// Resolves when the web view animation has ended
		final Async async = new Async();

		// The web view is swapped for its snapshot in the frame, so the picture stays still while
		// the real view is detached.
		final ViewGroup parent = (ViewGroup)this.getParent();
		final View view = getWebView().getWrapper();
		final ImageView placeHolderView = getWebView().createSnapShot();
		mWebViewContainer.addView(placeHolderView);
		mWebViewContainer.removeView(view);

		// A copy, so halving the duration here leaves the caller's options as they were.
		final AnimationOptions webViewAnimationOptions = new AnimationOptions(animationOptions);
		// Halving leaves room for two back-to-back halves: a duration of 400 gives the web view
		// 200, and the placeholder's reverse options, read from webViewAnimation below, take the
		// same 200.
		webViewAnimationOptions.setDuration(webViewAnimationOptions.getDuration() / 2.0);

		final AnimationContext webViewAnimation = new AnimationContext(webViewAnimationOptions, view, parent)
				.in().onAnimationEnd(async.defer());
		final AnimationOptions placeHolderViewAnimationOptions = getReverseAnimationOptions(webViewAnimation);
		if(placeHolderViewAnimationOptions != null) {
			final Async placeholderAsync = new Async();
			final AnimationContext placeHolderViewAnimation = new AnimationContext(placeHolderViewAnimationOptions, placeHolderView,
					parent)
					.out()
					.onAnimationEnd(placeholderAsync.defer());

			// The web view is put back and started only after the placeholder has animated out, so
			// the two never animate at once.
			placeholderAsync.onResolved(new Runnable(){
				@Override
				public void run() {
					mWebViewContainer.removeView(placeHolderView);
					mWebViewContainer.addView(view);
					webViewAnimation.applyAnimations();
				}

			});

			placeHolderViewAnimation.applyAnimations();
		} else { // no placeholder animation
				 // add the web view back immediately
			mWebViewContainer.addView(view);
			webViewAnimation.applyAnimations();
			// The snapshot stays in the frame under the web view until the web view's animation
			// ends.
			async.onResolved(new Runnable() {
				@Override
				public void run() {
					mWebViewContainer.removeView(placeHolderView);
				}
			});
		}

		// Resolves on the web view animation only; the placeholder's own Async is not chained into
		// it.
		return async;
	}

	@Override
	public TitleBarContainerInterface createStaticCopy(){

		ImageView titleBarCopy = this.getTitleBar().createSnapShot();

		ImageView webViewCopy = this.getWebView().createSnapShot();

		StaticTitleBarContainerView staticSelf = new StaticTitleBarContainerView(titleBarCopy, webViewCopy);
		staticSelf.setLayerOptions(new LayerOptions(this.getLayerOptions()));
		staticSelf.setTitleBarParameters(new TitleBarParameters(this.getTitleBar().getParameters()));
		
		this.setStaticCopy(staticSelf);

		return staticSelf;
	}

	private Async performParallelAnimation(AnimationOptions animationOptions) {
		Log.d(TAG, "performParallelAnimation(): " + animationOptions);

		// Will resolve when both old and new animations ended
		final Async async = new Async();

		final ViewGroup parent = (ViewGroup)this.getParent();
		final View oldView = getWebView().getWrapper();
		final ImageView oldSnapshot = getWebView().createSnapShot();
		mWebViewContainer.addView(oldSnapshot);
		// Removing and re-adding the live view places it after the snapshot in the frame's child
		// order, so it is drawn over the snapshot while both animate.
		mWebViewContainer.removeView(oldView);
		mWebViewContainer.addView(oldView);

		// prepare() runs on both contexts before either is applied, and the two are applied back
		// to back so they start together.
		final AnimationContext newViewAnimation = new AnimationContext(animationOptions, oldView, parent)
				.in().prepare().onAnimationEnd(async.defer());
		// The snapshot runs the reverse of the incoming animation with the same duration and
		// curve.
		final AnimationOptions reverseAnimationOptions = getReverseAnimationOptions(newViewAnimation);

		final AnimationContext oldBitmapAnimation = new AnimationContext(reverseAnimationOptions, oldSnapshot, parent).out().prepare()
				.onAnimationEnd(async.defer());

		async.onResolved(new Runnable() {
			@Override
			public void run() {
				mWebViewContainer.removeView(oldSnapshot);
			}
		});

		newViewAnimation.applyAnimations();
		oldBitmapAnimation.applyAnimations();

		return async;
	}

	/**
	 * Returns null when the context names no reverse animation; otherwise it builds enabled
	 * options with that name and the context's duration and curve, so a 300 duration gives a 300
	 * reverse with the same curve.
	 */
	public AnimationOptions getReverseAnimationOptions(final AnimationContext animation) {
		String animationName = animation.getReverseAnimation();

		AnimationOptions options = null;

		if (animationName != null) {
			options = new AnimationOptions(animationName, animation.getAnimationOptions().getDuration(),
					animation.getAnimationOptions().getCurve());
			options.setEnabled(true);
		}

		return options;
	}

	@Override
	public void presentLoading() {
		Log.d(TAG, "presentLoading()");
		mLoadingView = getViewStack().getLoadingView();
		mWebViewContainer.addView(mLoadingView);
	}

	@Override
	public Async presentLoading(AnimationOptions animationOptions) {
		Log.d(TAG, "presentLoading(animationOptions)");
		Async async = new Async();
		mLoadingView = getViewStack().getLoadingView();
		AnimationContext animation = new AnimationContext(animationOptions, mLoadingView, mWebViewContainer)
				.in().onAnimationEnd(async.defer());
		mWebViewContainer.addView(mLoadingView);
		animation.applyAnimations().start();
		return async;
	}
	
	@Override
	public Async hideLoading(int afterDelayMS) {
		final Async async = new Async();
		getViewStack().afterDelay(afterDelayMS, new Runnable() {
				@Override
				public void run() {
					hideLoading().onResolved(async.defer());
				}
		});
		return async;
	}

	@Override
	public boolean isLoadingBeingPresented(){
		return mLoadingView != null;
	}

	@Override
	public Async hideLoading() {
		final Async async = new Async();
		if (mLoadingView == null) {
			async.resolve();
		} else {
			Log.d(TAG, "hideLoading()");

			// Make sure the web view is shown underneath before the loading view fades out
			if(!isWebViewPresented()) {
				presentWebView();
			}

			AnimationContext.util.fadeOut(mLoadingView, async);
			async.onResolved(new Runnable() {
				@Override
				public void run() {
					mWebViewContainer.removeView(mLoadingView);
					mLoadingView = null;
				}
			});
		}
		return async;
	}

	/**
	 * The title bar starts hidden without animation, and its show and hide events keep the
	 * hidesNavigationBar flag in step, so a later applyLayerOptions restores the same state.
	 */
	private void setupTitleBarDefaults() {
		mTitleBar.hide(false);

		mTitleBar.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the layers screen has been collected or was never set, the tap does nothing.
				if(TitleBarContainerView.this.getLayersScreenView() != null) {
					TitleBarContainerView.this.getLayersScreenView().popTopContainer();
				}
			}
		});

		mTitleBar.onButtonTapped(new EventService.EventHandler() {
			@Override
			public void call(Object params) {
				// Payload: source.webview holds the web view's context when a web view is set, and
				// the button key holds the tapped item's event context.
				TitleBarItemParameters titleBarItemParams = (TitleBarItemParameters) params;

				AGJsonObject eventContext = new AGJsonObject();

				AGWebViewInterface sourceWebView = TitleBarContainerView.this.getWebView();

				if(sourceWebView != null) {
					AGJsonObject sourceWebViewParams = new AGJsonObject();

					sourceWebViewParams.put("webview", sourceWebView.getWebViewContext());

					eventContext.put("source", sourceWebViewParams);
				}
				eventContext.put(BUTTON, titleBarItemParams.getEventContext());
				EventService.getInstance().fireEvent("navigationbarbuttontapped", eventContext);
			}
		});

		mTitleBar.onShow(new EventService.EventHandler() {
			@Override
			public void call(Object params) {
				TitleBarContainerView.this.getLayerOptions().setHidesNavigationBar(false);
			}
		});

		mTitleBar.onHide(new EventService.EventHandler() {
			@Override
			public void call(Object params) {
				TitleBarContainerView.this.getLayerOptions().setHidesNavigationBar(true);
			}
		});

	}

	protected void setupBackground() {
		// Plain white background behind the title bar and web view
		setBackgroundColor(OPAQUE_WHITE);
	}

	public AGWebViewInterface getWebView() {
		return mWebView;
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Pass the focus on to the web view as well
		boolean value = super.requestFocus(direction, previouslyFocusedRect);
		if (mWebView != null) {
			mWebView.asView().requestFocus();
		}
		return value;
	}

	@Override
	public View asView() {
		return this;
	}

	protected void setupLayout() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		setLayoutParams(layoutParams);
		setOrientation(VERTICAL);
	}

	public TitleBarInterface getTitleBar() {
		return mTitleBar;
	}

	/**
	 * The title bar is brought in line with the current layer options right away.
	 */
	public void setLayersScreenView(LayersScreenViewInterface layersScreenView) {
		mLayersScreenViewWeakReference = new WeakReference<LayersScreenViewInterface>(layersScreenView);
		applyLayerOptions();
	}

    public void applyLayerOptions() {
        // Show and hide both run unanimated; nothing happens while the options or the title bar
        // are null.
        if(mLayerOptions != null && mTitleBar != null) {
            if(mLayerOptions.getHidesNavigationBar()) {
                mTitleBar.hide(false);
            } else {
                mTitleBar.show(false);
            }
        }
    }

    public LayersScreenViewInterface getLayersScreenView() {
		return mLayersScreenViewWeakReference != null ? mLayersScreenViewWeakReference.get() : null;
	}

	public ViewStackInterface getViewStack() {
		return mViewStackWeakReference.get();
	}

	/**
	 * The title bar gets the same view stack.
	 */
	public void setViewStack(ViewStackInterface viewStack) {
		mViewStackWeakReference = new WeakReference<ViewStackInterface>(viewStack);
		mTitleBar.setViewStack(viewStack);
	}
	
    /**
     * Detaches the wrapper from any earlier parent before adding it at index 0, so it sits beneath
     * a loading view or snapshots already in the frame. Throws when no web view was set.
     */
    public void presentWebView() {
        if(mWebView == null) {
            throw new RuntimeException("No WebView present");
        }
        Log.d(TAG, "presenting webview: " + mWebView);
        ViewStack.removeFromParent(mWebView.getWrapper());
        mWebViewContainer.addView(mWebView.getWrapper(), 0);

        applyLayerOptions();
    }

    /**
     * Gives the web view a back link to this container; a null web view is stored without linking.
     */
    private void setWebView(AGWebViewInterface webView) {
        mWebView = webView;
        if (mWebView != null) {
            mWebView.setTitleBarContainer(this);
        }
    }

    public boolean isWebViewPresented() {
        // True only when the wrapper's parent is this frame itself; a wrapper held by some other
        // parent counts as not presented.
        return (mWebView != null && mWebViewContainer == mWebView.getWrapper().getParent());
    }

    /**
     * New options reach the title bar at once, and the show and hide handlers write into this
     * object from then on.
     */
    public void setLayerOptions(LayerOptions layerOptions) {
        mLayerOptions = layerOptions;
        applyLayerOptions();
    }

    public LayerOptions getLayerOptions() {
		return mLayerOptions;
	}

	public String toString() {
		// Uses the web view's string, or "No WebView" when none is set.
		return getWebView() != null ? getWebView().toString() : "No WebView";
	}

	public void setStaticCopy(final TitleBarContainerInterface staticContainer) {
		mStaticCopy = staticContainer;
	}
	
	public TitleBarContainerInterface getStaticCopy() {
		return mStaticCopy;
	}

}
