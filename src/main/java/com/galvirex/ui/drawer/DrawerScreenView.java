/*
 * Hosts a main content view in a drawer layout with optional left and right side panels, each
 * filled with a preloaded web view container looked up by id. createLayout builds the layout,
 * wires the drawer listener and creates the containers; updateWithOptions then applies the shared
 * DrawerOptions, so it needs createLayout to have run first. Slide, open and close callbacks fire
 * named events through EventService with a context naming the side's web view and edge. open,
 * enable and disable accept "left" or "right" in any case and throw on anything else.
 */
package com.galvirex.ui.drawer;

import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.IdRes;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.app.R;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AGFrameLayout;
import com.galvirex.ui.DrawerOptions;
import com.galvirex.ui.DrawerScreenViewInterface;
import com.galvirex.ui.HasFragmentInterface;
import com.galvirex.ui.ScreenViewBase;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.ViewStack;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.util.List;

public class DrawerScreenView extends ScreenViewBase<HasFragmentInterface> implements DrawerScreenViewInterface {

	/**
	 * Gesture names matched against the open and close gesture lists held in DrawerOptions.
	 */
	private static final String PAN_BEZEL_CENTER_VIEW = "panbezelcenterview";
	private static final String TAP_CENTER_VIEW = "tapcenterview";

	/**
	 * Side names compared case-insensitively by open, enable and disable, and written as the
	 * "edge" value of event contexts.
	 */
	private static final String LEFT = "left";
	private static final String RIGHT = "right";

	private static final String EDGE = "edge";

    private static final String TAG = DrawerScreenView.class.getName();
    private CustomDrawerLayout mDrawerLayout;

	private AGFrameLayout mMainContentContainer;
	private ScreenViewInterface mMainContent;

	private AGFrameLayout mDrawerLeftSideContainer;
	private TitleBarContainerInterface mDrawerLeftSideView;

	private AGFrameLayout mDrawerRightSideContainer;
    private TitleBarContainerInterface mDrawerRightSideView;

	/**
	 * Ids are drawn once per instance, so each side container keeps its own view id across content
	 * swaps.
	 */
	private @IdRes int mDrawerLeftSideContainerId = ViewStack.nextUniqueViewResourceId();
	private @IdRes int mDrawerRightSideContainerId = ViewStack.nextUniqueViewResourceId();

	/**
	 * Shared with callers through getDrawerOptions; callers change it and then call
	 * updateWithOptions to apply it.
	 */
	private DrawerOptions mDrawerOptions = new DrawerOptions();

	/**
	 * Set on the first slide callback of a gesture so the "will" event fires once; cleared on
	 * opened, closed and idle.
	 */
	private boolean drawerWillEventFired = false;

	/**
	 * Checked only by open(); gesture access is controlled separately through lock modes.
	 */
	private boolean mLeftDrawerEnabled = true;
	private boolean mRightDrawerEnabled = true;

	public DrawerScreenView(AGContextAwareInterface agContextAware) {
		super(agContextAware);
	}

	/**
	 * Builds {"target":{"webview":...},"drawer":{"edge":side}}, treating any view other than the
	 * left container as right. It reads the side's content view, and a container is only in the
	 * layout while that side has a non-null view.
	 */
	private AGJsonObject buildEventContext(View drawerView) {
		AGJsonObject ctx = new AGJsonObject();

		TitleBarContainerInterface sourceView;
		String side;

		if( isLeft(drawerView) ) {
			sourceView = mDrawerLeftSideView;
			side = LEFT;
		} else {
			sourceView = mDrawerRightSideView;
			side = RIGHT;
		}

		AGWebViewInterface sourceWebView = sourceView.getWebView();
		AGJsonObject webViewCtx = new AGJsonObject();

		webViewCtx.put("webview", sourceWebView.getWebViewContext());
		ctx.put("target", webViewCtx);

		AGJsonObject drawerCtx = new AGJsonObject();

		drawerCtx.put(EDGE, side);
		ctx.put("drawer", drawerCtx);	
		
		return ctx;
	}

	private boolean isLeft(View drawerView) {
		return (drawerView == mDrawerLeftSideContainer);
	}


	@Override
	protected ViewGroup createLayout() {
		// The listener is attached before views exist, and createViews must run before
		// addViewsToLayout, which adds the main container. Side containers are added later, when
		// updateWithOptions gives them content.
		mDrawerLayout = new CustomDrawerLayout(getCurrentActivity());

		setupEventListeners();
		createViews();
		addViewsToLayout();

		return mDrawerLayout;
	}

	private void setupEventListeners() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
				// A slide that settles back where it started ends idle without opened or closed.
				if (newState == DrawerLayout.STATE_IDLE) {
					drawerWillEventFired = false;
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// fire the "will" event only once per slide gesture
				if( drawerWillEventFired == false ) {
					// The flag is cleared when the drawer opens, closes or comes to rest, so the
					// next gesture fires its own "will" event.
					drawerWillEventFired = true;

					AGJsonObject ctx = buildEventContext(drawerView);
					int gravity;

					if( isLeft(drawerView) ) {
						gravity = Gravity.LEFT;
					} else {
						gravity = Gravity.RIGHT;
					}

					String event;
					// The open state at the first slide callback decides direction: an already
					// open drawer can only be closing, so this fires "drawerwillclose", otherwise
					// "drawerwillshow".
					if( mDrawerLayout.isDrawerOpen(gravity) ) {
						event = "drawerwillclose";
					} else {
						event = "drawerwillshow";
					}

					EventService.getInstance().fireEvent(event, ctx);
				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				drawerWillEventFired = false;

				AGJsonObject ctx = buildEventContext(drawerView);
				EventService.getInstance().fireEvent("drawerdidshow", ctx);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				drawerWillEventFired = false;

				AGJsonObject ctx = buildEventContext(drawerView);
				EventService.getInstance().fireEvent("drawerdidclose", ctx);
			}
		});
	}

	private void addViewsToLayout() {
		// Clearing first means a repeat call does not add the main container twice, which Android
		// rejects for a view that already has a parent.
		mDrawerLayout.removeAllViews();
		mDrawerLayout.addView(mMainContentContainer);
	}

	@Override
	protected void discardOrKeepView(HasFragmentInterface view,
			boolean removePreloads) {
	}

	private void createViews() {
		mMainContentContainer = new AGFrameLayout(getCurrentActivity());
		mMainContentContainer.setId(getViewResourceId());
		mMainContentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


		mDrawerLeftSideContainer = new AGFrameLayout(getCurrentActivity());
		mDrawerLeftSideContainer.setId(mDrawerLeftSideContainerId);

		mDrawerRightSideContainer = new AGFrameLayout(getCurrentActivity());
		mDrawerRightSideContainer.setId(mDrawerRightSideContainerId);

		configureDrawerSizes();
	}

	/**
	 * Side widths come from the options unless a layer width is set, in which case both sides are
	 * recomputed and written back into the options.
	 */
	private void configureDrawerSizes() {
		if(mDrawerOptions == null) {
			mDrawerOptions = new DrawerOptions();
		}

		if ( mDrawerOptions.getWidthOfLayerInPixels() > 0 ){
			// if widthOfLayerInPixels is set, it always overrides left and right sizings
			// These values also need to be in DIP in order to make an actual difference on different density devices

			Display display = mAGContextAware.getCurrentActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();

			display.getSize(size);

			float dispWidthInDIP = mUIUtils.pixelsToDIP(size.x);

			// Despite the names, these values are treated as DIP: a display 360 DIP wide with a
			// layer width of 60 gives 300 for both sides, converted back to pixels below.
			int widthOfDrawerInPixels = (int)dispWidthInDIP - mDrawerOptions.getWidthOfLayerInPixels();
			mDrawerOptions.setRightWidthOfDrawerInPixels(widthOfDrawerInPixels);
			mDrawerOptions.setLeftWidthOfDrawerInPixels(widthOfDrawerInPixels);
		}

		// DrawerLayout finds drawers by the gravity in their layout params, so this gravity
		// decides which edge each container slides from.
		mDrawerRightSideContainer.setLayoutParams(new DrawerLayout.LayoutParams(mUIUtils.pixelsFromDIP(mDrawerOptions.getRightWidthOfDrawerInPixels()), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		mDrawerLeftSideContainer.setLayoutParams(new DrawerLayout.LayoutParams(mUIUtils.pixelsFromDIP(mDrawerOptions.getLeftWidthOfDrawerInPixels()), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	@Override
	public void setMainContent(ScreenViewInterface mainContent) {
		// The old content is detached and reported removed to the view stack before the new one is
		// attached and reported active; a null argument fails at setParentScreen.
		if (mMainContent != null) {
			mMainContentContainer.removeView(mMainContent.asView());
			getViewStack().notifyScreenRemoved(mMainContent);
		}

		mMainContent = mainContent;
        mMainContent.setParentScreen(this);

		mMainContentContainer.addView(mMainContent.asView());
        getViewStack().notifyActiveScreen(mMainContent);
	}

    /**
     * Removing and re-adding the container keeps it after the main content in child order and
     * avoids adding a view that already has a parent. Passing null removes the container, and
     * updateWithOptions then locks that side closed.
     */
    private void setDrawerLeftSideView(TitleBarContainerInterface drawerSideContentView) {
        if( mDrawerLeftSideView != null ) {
            mDrawerLeftSideContainer.removeView(mDrawerLeftSideView.asView());
        }
        mDrawerLeftSideView = drawerSideContentView;
        if( mDrawerLeftSideView != null ) {
            mDrawerLeftSideView.getWebView().setScreenView(this);
            mDrawerLeftSideContainer.addView(mDrawerLeftSideView.asView());

            mDrawerLayout.removeView(mDrawerLeftSideContainer);
            mDrawerLayout.addView(mDrawerLeftSideContainer);
        } else {
            mDrawerLayout.removeView(mDrawerLeftSideContainer);
        }
    }

    /**
     * Same steps as the left side, applied to the right container.
     */
    private void setDrawerRightSideView(TitleBarContainerInterface drawerSideContentView) {
        if( mDrawerRightSideView != null ) {
            mDrawerRightSideContainer.removeView(mDrawerRightSideView.asView());
        }
        mDrawerRightSideView = drawerSideContentView;
        if( mDrawerRightSideView != null ) {
            mDrawerRightSideView.getWebView().setScreenView(this);
            mDrawerRightSideContainer.addView(mDrawerRightSideView.asView());

            mDrawerLayout.removeView(mDrawerRightSideContainer);
            mDrawerLayout.addView(mDrawerRightSideContainer);
        } else {
            mDrawerLayout.removeView(mDrawerRightSideContainer);
        }
    }


	@Override
	public void open(String side) {
		if( LEFT.equalsIgnoreCase(side) ) {
			
			if(!mLeftDrawerEnabled) {
				throw new RuntimeException("Left Drawer side is disabled");
			}
			
			// Opening one side first closes the other, so at most one drawer is open after this
			// call. The disabled check runs before anything moves.
			if( mDrawerLayout.isDrawerOpen(mDrawerRightSideContainer) ) {
				mDrawerLayout.closeDrawer(mDrawerRightSideContainer);
			}
			
			mDrawerLayout.openDrawer(mDrawerLeftSideContainer);
		} else if ( RIGHT.equalsIgnoreCase(side) ) {
			if(!mRightDrawerEnabled) {
				throw new RuntimeException("Right Drawer side is disabled");
			}
			
			if( mDrawerLayout.isDrawerOpen(mDrawerLeftSideContainer) ) {
				mDrawerLayout.closeDrawer(mDrawerLeftSideContainer);
			}
			
			mDrawerLayout.openDrawer(mDrawerRightSideContainer);
		} else {
			throw new RuntimeException("Invalid side parameter: " + side);
		}
	}

	/**
	 * Order matters: side views are swapped before lock modes, because the lock choice depends on
	 * whether a side view exists. Show-on-load opening runs before configureGestures, so an opened
	 * drawer gets close-gesture rules. If both sides show on load, the right opens last and closes
	 * the left.
	 */
	@Override
	public void updateWithOptions() {
		mDrawerLayout.setDiagonalThreshold(mDrawerOptions.getDiagonalThreshold());
		mDrawerLayout.setVerticalThreshold(mDrawerOptions.getVerticalThreshold());

        if (mDrawerOptions.isLeftDrawerWebViewChanged()) {
			Log.d(TAG, "Left drawer changed");

            // A null or blank id clears the side; the changed flag is then reset so later calls do
            // not rebuild the same view.
            if( mDrawerOptions.getLeftWebViewId() != null && mDrawerOptions.getLeftWebViewId().trim().length() > 0
                    ) {
                TitleBarContainerInterface drawerSideContentView = createDrawerSide(mDrawerOptions.getLeftWebViewId());
                setDrawerLeftSideView(drawerSideContentView);
            } else {
                setDrawerLeftSideView(null);
            }
            mDrawerOptions.setLeftDrawerWebViewChanged(false);
        }

        if (mDrawerOptions.isRightDrawerWebViewChanged()) {
			Log.d(TAG, "Right drawer changed");

            if( mDrawerOptions.getRightWebViewId() != null && mDrawerOptions.getRightWebViewId().trim().length() > 0
                    ) {
                TitleBarContainerInterface drawerSideContentView = createDrawerSide(mDrawerOptions.getRightWebViewId());
                setDrawerRightSideView(drawerSideContentView);
            } else {
                setDrawerRightSideView(null);
            }
            mDrawerOptions.setRightDrawerWebViewChanged(false);
        }

		// Unparseable colours are skipped and the previous scrim colour stays.
		if(mDrawerOptions.getScrimColor() != null && isValidColor(mDrawerOptions.getScrimColor())) {
			mDrawerLayout.setScrimColor(Color.parseColor(mDrawerOptions.getScrimColor()));
		}

		if(mDrawerOptions.getShowsShadow()) {
			createDrawerShadow();
		} else {
			removeDrawerShadow();
		}

		configureDrawerSizes();

		// open throws if this side was disabled, so show-on-load on a disabled side aborts the
		// rest of this method.
		if(mDrawerOptions.getLeftShowOnAppLoad()) {
			open(LEFT);
		}

		if(mDrawerOptions.getRightShowOnAppLoad()) {
			open(RIGHT);
		}

		if (mDrawerLeftSideView != null) {
			configureGestures(Gravity.LEFT);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		}

		if (mDrawerRightSideView != null) {
			configureGestures(Gravity.RIGHT);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		}
	}

	/**
	 * Returns null when no preloaded view has this id, which makes the caller clear that side.
	 */
	private TitleBarContainerInterface createDrawerSide(String id) {
		TitleBarContainerInterface drawerSideContentView = getViewStack().getPreLoaded(id);

		if (drawerSideContentView != null) {
			drawerSideContentView.getLayerOptions().setHidesNavigationBar(true);
			drawerSideContentView.presentWebView();
		}
		return drawerSideContentView;
	}

	/**
	 * The lock mode follows the current state. An open drawer is unlocked if any close gesture is
	 * allowed, otherwise locked open. A closed drawer is unlocked only for the pan gesture,
	 * otherwise locked closed. For example, closed with open gestures ["tapcenterview"] stays
	 * locked closed.
	 */
	private void configureGestures(int gravity) {
		if (mDrawerLayout.isDrawerOpen(gravity)) {
			if (shouldAllowCloseGestures(mDrawerOptions.getCloseGestures())) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);
			} else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, gravity);
			}
		} else {
			if (shouldAllowOpenGestures(mDrawerOptions.getOpenGestures())) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);
			} else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
			}
		}
	}

	/**
	 * Only the bezel pan can open a drawer; the tap counts only for closing.
	 */
	private boolean shouldAllowOpenGestures(List<String> openGestures) {
		return (openGestures.size() > 0 && openGestures.contains(PAN_BEZEL_CENTER_VIEW));
	}

	private boolean shouldAllowCloseGestures(List<String> closeGestures) {
		return (closeGestures.size() > 0 && (closeGestures.contains(PAN_BEZEL_CENTER_VIEW)
				|| closeGestures.contains(TAP_CENTER_VIEW)));
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for unknown formats, which is caught and
	 * reported as invalid.
	 */
	private boolean isValidColor(String colorString) {
		boolean isValid = false;
		try {
			Color.parseColor(colorString);
			isValid = true;
		} catch (Exception e) {}

		return isValid;
	}

	private void removeDrawerShadow() {
		mDrawerLayout.setDrawerShadow(null, Gravity.LEFT);
		mDrawerLayout.setDrawerShadow(null, Gravity.RIGHT);
	}

	private void createDrawerShadow() {
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, Gravity.LEFT);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.RIGHT);
	}

	@Override
	public DrawerOptions getDrawerOptions() {
		return mDrawerOptions;
	}

	@Override
	public void close() {
		mDrawerLayout.closeDrawers();
	}

	/** Back closes an open drawer; with none open it goes on to the main content. */
	@Override
	public EventDelegateResult handleBackButton() {
		if (!mDrawerLayout.isDrawerOpen()) {
			return EventDelegateResult.BUBBLE;
		}
		close();
		return EventDelegateResult.NO_BUBBLE;
	}

	@Override
	public ScreenViewInterface getMainContent() {
		return mMainContent;
	}

	@Override
	public void enable(String side) {
		// getGravity throws for an unknown side before the lock mode or flags change. Unlocking
		// ignores the gesture options until updateWithOptions reapplies them.
		int gravity = getGravity(side);
		
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);
		
		if( LEFT.equalsIgnoreCase(side) ) {
			mLeftDrawerEnabled = true;
		} else if( RIGHT.equalsIgnoreCase(side) ) {
			mRightDrawerEnabled = true;
		}
	}

	@Override
	public void disable(String side) {
		int gravity = getGravity(side);
		
		// Locking closed also shuts the drawer if it is open. Because the flag is cleared, open()
		// keeps throwing for this side even if updateWithOptions later unlocks its gestures.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
		
		if( LEFT.equalsIgnoreCase(side) ) {
			mLeftDrawerEnabled = false;
		} else if( RIGHT.equalsIgnoreCase(side) ) {
			mRightDrawerEnabled = false;
		}
	}
	
	/**
	 * Maps a side name to a Gravity constant and throws for anything other than "left" or "right".
	 */
	private int getGravity(String side) {
		int gravity;
		
		if( LEFT.equalsIgnoreCase(side) ) {
			gravity = Gravity.LEFT;
		} else if( RIGHT.equalsIgnoreCase(side) ) {
			gravity = Gravity.RIGHT;
		} else {
			throw new RuntimeException("Invalid side value: '" + side + "'. It must be "+LEFT+" or "+RIGHT);
		}
		
		return gravity;
	}
}
