/*
 * Builds and runs the Android view hierarchy for an app whose screens are web views: one root
 * frame layout holds a pre-render layer beneath a stack of screens, which can be layered, tabbed
 * or drawer screens. The constructor loads native CSS and builds the frame. It then presents
 * either the configured initial view or a root screen taken from the application description: tabs
 * or a fullscreen page, optionally wrapped in drawers. Every created web view, every preloaded
 * title-bar container (keyed by id), the open modals and a stack of active web views are tracked
 * here. The top of that active stack is the visible web view and receives key events. Transitions
 * return `Async` objects that resolve when animations end or pages load. A loading overlay fades
 * in and out around screen swaps, and removed screens destroy their web views unless those are
 * preloaded.
 */
package com.galvirex.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.ApplicationDescriptionInterface;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.app.SteroidsApplication;
import com.galvirex.app.SteroidsApplicationActivityInterface;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.ui.drawer.DrawerScreenView;
import com.galvirex.ui.loading.LoadingView;
import com.galvirex.ui.tab.TabItemInterface;
import com.galvirex.ui.titlebar.TitleBarParameters;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;
import com.galvirex.utils.ThreadUtils;
import com.galvirex.webview.AGWebViewFactoryInterface;
import com.ixletec.freestyle.styling.PXRuleSet;
import com.ixletec.freestyle.styling.PXStylesheet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.cordova.dialogs.Notification;

public class ViewStack implements ViewStackInterface {

    private static final String TAG = ViewStack.class.getName();
    /**
     * Compared case-insensitively against trimmed parameter text in `getBooleanParameter`.
     */
    public static final String TRUE = "true";
    /**
     * Scheme prefix joined with the live-reload host and a page path in `getLiveReloadUrl`.
     */
    public static final String HTTP = "http://";
    /**
     * Id assigned to wrapper around any custom content to avoid having custom
     * view as an immediate child to activities root.
     */
    @IdRes
    public static final int MAIN_LAYOUT_ID = 987654321;
    /**
     * A minimum constant that can be used to generate view resource IDs that
     * doesn't interfere with resource IDs from generated R.java files
     */
    private static int uniqueViewResourceId = 987654421;
    /**
     * Default, empty animation options.
     */
    private static final AnimationOptions EMPTY_ANIMATION_OPTIONS = new AnimationOptions();
    /**
     * Delay to time to hide the loading WebView. After present layer presentFullScreen finish.
     */
    public static final int DELAY_TO_HIDE_LOADING = 500;
    /**
     * Delay to time to hide previous screen. This time should be greater than the screen animation.
     */
    public static final int DELAY_TO_HIDE_PREVIOUS_SCREEN = 800;
    /**
     * URL for loading screen WebView.
     */
    private static final String LOADING_URL = "http://localhost/loading.html";
    /**
     * The content screen displayed as background during loading process.
     */
    private LoadingView mNativeLoadingView;
    /**
     * The content screen webView displayed as background during loading process.
     */
    private AGWebViewInterface mLoadingWebView;

    /**
     * Splash screen display period.
     */
    private static final int SPLASH_SCREEN_DISPLAY_TIME = 3000;
    /**
     * Keys read from the application description's maps and from individual tab entries.
     */
    public static final String NAVIGATION_BAR = "navigationBar";
    public static final String PARAMETERS = "parameters";
    public static final String HIDES_NAVIGATION_BAR = "hidesNavigationBar";
    /**
     * Property defined on Intent that activated Steroids application.
     * Defines whether the splash screen is hidden automatically.
     */
    private static final String AUTOHIDESPLASHSCREEN = "autohidesplashscreen";


    /**
     * Map keys shared by the initial view, preload, drawer, tab and fullscreen parameter maps.
     */
    private final static String ID = "id";
    private final static String ID_TAB_ITEM = "id";
    private final static String TARGET_URL = "target_url";
    private final static String IMAGE_PATH = "image_path";
    private final static String TITLE = "title";
    private final static String LOCATION = "location";
    private final static String LEFT = "left";
    private final static String RIGHT = "right";
    /**
     * Accepted values of a tab's "load" key; a missing or blank value falls back to
     * `TAB_LOAD_LAZY_AUTOMATIC` in `addTabsToTabScreenView`.
     */
    public static final String TAB_LOAD_EAGER = "eager";
    public static final String TAB_LOAD_LAZY_AUTOMATIC = "lazy-automatic";
    public static final String TAB_LOAD_LAZY_MANUAL = "lazy-manual";
    private static final String TAB_LOAD_MODE = "load";

    /**
     * The root frame layout that contains all screens views.
     */
    private FrameLayout mFrameLayout;

    /**
     * A hidden frame layout for prerendering containers and webviews
     */
    private FrameLayout mPreRenderLayout;

    /**
     * The initial root view of application.
     */
    private ScreenViewInterface mRootScreenView;

    /**
     * The initial view of application.
     */
    private LayersScreenViewInterface mInitialViewScreen;

    /**
     * The initial view title container. (Used to create the mInitialViewScreen)
     */
    private TitleBarContainerInterface mInitialViewTitleContainer;


    /**
     * List of screens currently on stack.
     */
    private List<ScreenViewInterface> mScreens;
    /**
     * Open modal layer screens, with the most recent on top. `createModalLayersScreenView` pushes,
     * `closeTopModal` pops and `closeAllModal` clears. Modals are also added to `mScreens` by
     * `presentScreen`.
     */
    private Stack<LayersScreenViewInterface> mModals;
    /**
     * Every web view made by `createWebView`. Entries leave through `discardWebView`, or through
     * `notifyWebViewRemoved` when the web view is not preloaded. The list drives broadcasting,
     * live reload and restyling.
     */
    private List<AGWebViewInterface> mListOfAllWebViews;
    /**
     * Preloaded title-bar containers keyed by id. Keys come from preload ids, the initial view and
     * drawer ids, tab target URLs, and the fullscreen view id or start URL. A container in this
     * map survives screen removal.
     */
    private Map<String, TitleBarContainerInterface> mPreLoadedWebViews;
    /**
     * Web views in activation order. `notifyActiveWebView` removes a web view before pushing it,
     * so each appears at most once, and the top one is shown and receives key events.
     */
    private Stack<AGWebViewInterface> mActiveWebViewStack;
    /**
     * Records whether the action bar was visible when a modal hid it, so it is shown again
     * afterwards only if it had been showing.
     */
    private boolean mWasActionBarShowing = false;
    /**
     * True from `notifyTransitionStarted` until `notifyTransitionEnded`; reported by
     * `isTransitionInProgress`.
     */
    private boolean mDisabledTouches;
    /**
     * Runs the delayed end of a transition on the timer's own background thread, not on the UI
     * thread.
     */
    private Timer mLocalTimer;

    /**
     * Dialog currently shown through this stack, such as the spinner; dismissed by `hideSpinner`
     * and `destroy`.
     */
    private Dialog mDialog;

    /**
     * Set by `showPreviousScreen` so that a pending run scheduled by `hidePreviousScreen` skips
     * hiding the screen that is about to be uncovered again.
     */
    private boolean mCancelHidePreviousScreen = false;

    /**
     * Weak references, so `getSteroidsApplication` and `getAGContextAware` return null once their
     * referents are collected.
     */
    private WeakReference<SteroidsApplication> mSteroidsApplicationWeakReference;
    private WeakReference<AGContextAwareInterface> mAGContextAwareWeakReference;

    /**
     * Collections are created first because view creation below already registers web views and
     * preloads. Styling is initialised and android.css loaded before any view is built. The frame
     * layout must exist before `createViewStack` hands it to the activity.
     */
    public ViewStack(SteroidsApplication steroidsApplication, AGContextAwareInterface agContextAware) {
        mScreens = new ArrayList<ScreenViewInterface>();
        mModals = new Stack<LayersScreenViewInterface>();
        mListOfAllWebViews = new ArrayList<AGWebViewInterface>();
        mPreLoadedWebViews = new HashMap<String, TitleBarContainerInterface>();
        mActiveWebViewStack = new Stack<AGWebViewInterface>();
        mLocalTimer = new Timer();
        mSteroidsApplicationWeakReference = new WeakReference<SteroidsApplication>(steroidsApplication);
        mAGContextAwareWeakReference = new WeakReference<AGContextAwareInterface>(agContextAware);

        AGStyler.init(agContextAware.getCurrentActivity());
        loadNativeCss("android.css");

        // `createViewStack` attaches `mFrameLayout` and adds to `mPreRenderLayout`, so both must
        // already exist here.
        createFrameLayout();
        createViewStack();
    }


    /**
     * Detaches a view so it can be added to another parent; Android refuses to add a view that
     * still has a parent. Nothing happens for a null view, a detached view or a parent that is not
     * a `ViewGroup`.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }
    }

    /**
     * Create the initial view stack
     */
    private void createViewStack() {

        // Everything below needs the app's own activity type, so construction stops with an
        // exception when the current activity is anything else.
        if (getSteroidsActivity() == null) {
            throw new RuntimeException("Wrong activity :=( No Steroids Activity found !");
        }
        // The frame layout becomes the activity's view before screens are added to it.
        getSteroidsActivity().setApplicationView(mFrameLayout);
        // Created before any screen so `presentLoading` has an overlay to show later.
        createLoadingScreen();

        // When an initial view is configured, the root screen is not built here;
        // `dismissInitialView` builds it later.
        if (hasInitialView()) {
            createInitialView();
        } else {
            createRootScreen();
        }

        // The same test chooses which of the two screens just built is presented.
        if (hasInitialView()) {
            presentScreen(mInitialViewScreen);
        } else {
            presentScreen(mRootScreenView);
        }

        registerEventListeners();

        // Scheduled last, after the first screen is presented.
        hideSplashScreen();
    }

    /**
     * After `SPLASH_SCREEN_DISPLAY_TIME` (3000 ms) on the UI thread the activity hides its splash
     * screen. If the current activity is not the app's activity type at that moment, this method
     * runs again, re-checks `shouldHideSplashScreen` and waits another 3000 ms.
     */
    private void hideSplashScreen() {
        if (shouldHideSplashScreen()) {
            Log.d(TAG, "Will auto hide the splash screen ");
            afterDelay(SPLASH_SCREEN_DISPLAY_TIME, new Runnable() {
                @Override
                public void run() {
                    if (getSteroidsActivity() == null) {
                        hideSplashScreen();
                    } else {
                        getSteroidsActivity().hideSplashScreen();
                    }
                }
            });
        } else {
            Log.d(TAG, "Will NOT auto hide the splash screen ");
        }
    }

    /**
     * Defaults to true. A boolean intent extra "autohidesplashscreen" overrides it, so an extra of
     * false keeps the splash screen up. With no current activity the result is false, which also
     * ends the retry loop in `hideSplashScreen`.
     */
    private boolean shouldHideSplashScreen() {
        boolean hide = true;
        Activity currentActivity = getAGContextAware().getCurrentActivity();
        if (currentActivity == null) {
            Log.d(TAG, "Application is shutting down, skipping the hide of splash screen.");
            hide = false;
        } else {
            Intent intent = currentActivity.getIntent();
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(AUTOHIDESPLASHSCREEN)) {
                hide = intent.getExtras().getBoolean(AUTOHIDESPLASHSCREEN);
            }
        }
        return hide;
    }


    /**
     * Returns null instead of throwing when the current activity is missing or of another type;
     * callers such as `hideLoading` check for that.
     */
    private SteroidsApplicationActivityInterface getSteroidsActivity() {
        Activity activity = getAGContextAware().getCurrentActivity();
        return activity instanceof SteroidsApplicationActivityInterface ? (SteroidsApplicationActivityInterface) activity : null;
    }

    /**
     * Each alert shown by the Cordova notification plugin fires "screenalertdidshow", with the
     * title of the last displayed alert under "title".
     */
    private void registerEventListeners() {
        Notification.addOnAlertDisplayedListener(new Runnable() {
            @Override
            public void run() {
                String title = Notification.getLastAlertTitleDisplayed();
                AGJsonObject eventContext = new AGJsonObject();
                eventContext.put(TITLE, title);
                EventService.getInstance().fireEvent("screenalertdidshow", eventContext);
            }
        });
    }

    /**
     * An initial view counts as present only when the description returns a non-null, non-empty
     * map.
     */
    private boolean hasInitialView() {
        ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();
        Map<String, Object> initialView = applicationDescription.getInitialView();
        return initialView != null && initialView.size() > 0;
    }

    /**
     * A native `LoadingView` is used when the stylesheet styles it. Only otherwise is a loading
     * web view created, and it is placed in the pre-render layer so the page is loaded before the
     * overlay is first needed.
     */
    private void createLoadingScreen() {
        Log.d(TAG, "createLoadingScreen()");
        mNativeLoadingView = createNativeLoadingView();
        if (mNativeLoadingView != null) {
            mPreRenderLayout.addView(mNativeLoadingView);
        }

        if (mNativeLoadingView == null) {
            mLoadingWebView = createWebView(LOADING_URL);
            preRenderWebView(mLoadingWebView);
        }
    }

    /**
     * Returns null when no stylesheet rule matches either the view or its icon, which makes
     * `createLoadingScreen` fall back to the web view.
     */
    private LoadingView createNativeLoadingView() {
        LoadingView loadingView = new LoadingView(getAGContextAware().getCurrentActivity());
        if (!hasMatchingCssRules(loadingView)) {
            loadingView = null;
        }
        return loadingView;
    }

    /**
     * True if at least one rule set matches the loading view or at least one matches its icon.
     */
    private boolean hasMatchingCssRules(LoadingView loadingView) {
        List<PXRuleSet> loadingViewRuleSets = PXStylesheet.getCurrentApplicationStylesheet().getRuleSetsMatchingStyleable(loadingView);
        List<PXRuleSet> loadingIconRuleSets = PXStylesheet.getCurrentApplicationStylesheet().getRuleSetsMatchingStyleable(loadingView.getLoadingIcon());

        return (loadingViewRuleSets != null && loadingViewRuleSets.size() > 0) || (loadingIconRuleSets != null && loadingIconRuleSets.size() > 0);
    }

    /**
     * Hands out the single overlay instance, fully opaque and detached from any parent so the
     * caller can attach it; the native view also restarts its icon animation. Returns null when
     * neither overlay exists. `presentLoading` sets the alpha back to 0 right afterwards to fade
     * it in.
     */
    @Override
    public View getLoadingView() {
        View loadingView = null;
        if (mNativeLoadingView != null) {
            mNativeLoadingView.setAlpha(1.0f);
            removeFromParent(mNativeLoadingView);
            mNativeLoadingView.animateIcon();
            loadingView = mNativeLoadingView;
        } else if (mLoadingWebView != null) {
            loadingView = mLoadingWebView.getWrapper();
            removeFromParent(loadingView);
            loadingView.setAlpha(1.0f);
        }
        return loadingView;
    }

    /**
     * The initial view is preloaded under its configured id, which `discardAllPreLoaded(true)`
     * later uses to spare it. "hidesNavigationBar" defaults to true, so the title bar is hidden
     * unless the map sets it to something other than "true".
     */
    private void createInitialView() {
        ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();
        Map<String, Object> initialView = applicationDescription.getInitialView();
        String url = (String) initialView.get(LOCATION);
        String id = (String) initialView.get(ID);

        mInitialViewTitleContainer = preLoadWebView(id, url, initialView);
        mInitialViewTitleContainer.getLayerOptions().setHidesNavigationBar(getBooleanParameter(initialView, HIDES_NAVIGATION_BAR, true));

        mInitialViewScreen = createLayersScreenView(mInitialViewTitleContainer);
    }

    /**
     * Missing keys give `defaultValue`; any present value becomes true only if its trimmed text
     * equals "true" ignoring case. Example: " TRUE " gives true, "yes" gives false, and
     * `Boolean.FALSE` gives "false" and so false.
     */
    private boolean getBooleanParameter(Map params, String paramName, boolean defaultValue) {
        boolean result = defaultValue;
        if (params.get(paramName) != null) {
            String value = params.get(paramName).toString().trim();
            result = TRUE.equalsIgnoreCase(value);
        }
        return result;
    }


    /**
     * Throws when no initial view was configured. The teardown happens behind the faded-in
     * overlay: the root screen and every other screen are removed, and all preloads and web views
     * are discarded except the initial view's and the loading web view. The initial container is
     * then wrapped in a fresh layer screen and presented, and the overlay is hidden 500 ms later.
     */
    public void showInitialView() {
        if (this.mInitialViewTitleContainer == null) {
            throw new RuntimeException("No InitialView available.");
        } else {
            presentLoading().onResolved(new Runnable() {
                @Override
                public void run() {

                    // `removeScreen` drops the root from `mScreens` at once, so `removeAllScreens`
                    // below does not remove it a second time.
                    removeScreen(mRootScreenView);
                    mRootScreenView = null;

                    removeAllScreens();
                    discardAllPreLoaded(true);
                    discardAllWebViews(true);

                    // The container must leave its old layer screen before
                    // `createLayersScreenView` adds it to the new one.
                    removeFromParent(mInitialViewTitleContainer.asView());

                    mInitialViewScreen = createLayersScreenView(mInitialViewTitleContainer);
                    presentScreen(mInitialViewScreen);

                    hideLoading(DELAY_TO_HIDE_LOADING);

                }
            });
        }
    }

    /**
     * Throws unless the initial view is showing. The root screen is built at once, so its pages
     * start loading while the overlay fades in. The overlay is hidden only after both the fade-in
     * and the root screen's `Async` have resolved, plus an 800 ms delay.
     */
    public void dismissInitialView() {
        if (!isInitialViewOpen()) {
            throw new RuntimeException("Initial View is not Open.");
        } else {

            final Async rootScreenCreated = createRootScreen();

            presentLoading().onResolved(new Runnable() {
                @Override
                public void run() {
                    removeScreen(mInitialViewScreen);
                    mInitialViewScreen = null;

                    presentScreen(mRootScreenView);

                    rootScreenCreated.onResolved(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading(DELAY_TO_HIDE_PREVIOUS_SCREEN);
                        }
                    });
                }
            });
        }
    }

    /**
     * Present loading screen
     *
     * @return resolved when the loading screen has faded in
     */
    private Async presentLoading() {
        // Requires a loading view and the app's activity; the overlay starts transparent and the
        // returned `Async` resolves when the fade-in animation ends.
        Log.d(TAG, "presentLoading()");
        View loadingView = getLoadingView();
        loadingView.setAlpha(0.0f);
        getSteroidsActivity().setLoadingView(loadingView);
        if (loadingView instanceof LoadingView) {
            ((LoadingView) loadingView).animateIcon();
        }
        Async async = new Async();
        AnimationContext.util.fadeIn(loadingView, async);

        return async;
    }

    /**
     * Delays the fade-out by `delay` ms on the UI thread. The returned `Async` resolves when the
     * inner fade-out does, chained through `async.defer()`.
     */
    private Async hideLoading(int delay) {
        final Async async = new Async();

        ThreadUtils.runOnUiThreadWithDelay(getAGContextAware().getCurrentActivity(), delay, new Runnable() {
            @Override
            public void run() {
                hideLoading().onResolved(async.defer());
            }
        });
        return async;
    }

    /**
     * Fades the overlay out and, once faded, clears it from the activity if the activity is still
     * the app's type.
     */
    private Async hideLoading() {
        Log.d(TAG, "hideLoading()");
        Async async = new Async();
        final View loadingView = getLoadingView();
        AnimationContext.util.fadeOut(loadingView, async);
        async.onResolved(new Runnable() {
            @Override
            public void run() {
                if (getSteroidsActivity() != null) {
                    getSteroidsActivity().setLoadingView(null);
                }
            }
        });
        return async;
    }

    /**
     * True from the moment the initial view screen is created until `dismissInitialView` clears
     * it.
     */
    public boolean isInitialViewOpen() {
        return this.mInitialViewScreen != null;
    }

    /**
     * Configured preloads are created first. The returned `Async` gets a 1000 ms timeout and a
     * deferral for the first page load in the fullscreen or tab stack. Drawers wrap the main
     * content when configured. When they are not, or when `createDrawersScreenView` returns null,
     * the main content becomes the root, but only while `mRootScreenView` is still null.
     */
    private Async createRootScreen() {
        ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();
        preLoadWebViews(applicationDescription.getPreloads());

        ScreenViewInterface mainContent;
        final Async async = new Async();
        async.timeout(1000, getAGContextAware().getCurrentActivity());
        if (shouldCreateTabs()) {
            mainContent = createTabScreenViewStack(async);
        } else {
            mainContent = createFullScreenViewStack(async);
        }

        if (shouldCreateDrawers()) {
            mRootScreenView = createDrawersScreenView(mainContent);
        }
        if (mRootScreenView == null) {
            mRootScreenView = mainContent;
        }

        forceGCClean();

        return async;
    }

    /**
     * `System.gc()` only requests a collection; the VM may ignore it.
     */
    private void forceGCClean() {
        System.gc();
    }

    /**
     * Each non-empty side ("left", "right") has its location preloaded under its id, without
     * navigation-bar parameters. When both sides are missing or empty, null is returned. Drawer
     * options are updated from the whole drawers map, then applied to the drawer view.
     */
    private ScreenViewInterface createDrawersScreenView(ScreenViewInterface mainContent) {
        ScreenViewInterface drawerScreen;

        ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();
        Map drawers = applicationDescription.getDrawers();
        Map<String, String> left = (Map<String, String>) drawers.get(LEFT);
        Map<String, String> right = (Map<String, String>) drawers.get(RIGHT);

        if ((left == null || left.size() == 0) && (right == null || right.size() == 0)) {
            Log.d(TAG, "No drawer configuration available.");
            drawerScreen = null;
        } else {

            if (left != null && left.size() > 0) {
                String id = left.get(ID);
                String location = left.get(LOCATION);
                preLoadWebView(id, location, (AGJsonObject) null);
            }

            if (right != null && right.size() > 0) {
                String id = right.get(ID);
                String location = right.get(LOCATION);
                preLoadWebView(id, location, (AGJsonObject) null);
            }

            drawerScreen = new DrawerScreenView(getAGContextAware());
            drawerScreen.setViewStack(this);
            ((DrawerScreenView) drawerScreen).setMainContent(mainContent);

            DrawerOptions drawerOptions = ((DrawerScreenView) drawerScreen).getDrawerOptions();
            drawerOptions.update(drawers);
            ((DrawerScreenView) drawerScreen).updateWithOptions();

        }
        return drawerScreen;
    }

    /**
     * Walks up the parent chain from `screenView` and returns the first drawer screen found, or
     * null when the chain ends or `screenView` is null.
     */
    @Override
    public DrawerScreenViewInterface getDrawerViewForScreenView(ScreenViewInterface screenView) {
        if (screenView instanceof DrawerScreenViewInterface) {
            return (DrawerScreenViewInterface) screenView;
        } else if (screenView != null && screenView.getParentScreen() != null) {
            return getDrawerViewForScreenView(screenView.getParentScreen());
        } else {
            return null;
        }
    }

    /**
     * Drawers are built only for a non-null, non-empty drawers map.
     */
    private boolean shouldCreateDrawers() {
        ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();
        return (applicationDescription.getDrawers() != null && applicationDescription.getDrawers().size() > 0);
    }

    /**
     * The fullscreen flag wins: tabs are built only when it is false and the tab list is
     * non-empty.
     */
    private boolean shouldCreateTabs() {
        ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();

        return !applicationDescription.getFullscreen() && (applicationDescription.getTabs() != null && applicationDescription.getTabs().size() > 0);
    }

    /**
     * Behind the loading overlay, removes every tab and rebuilds them from the JSON array. The
     * overlay is hidden 800 ms after the returned `Async` resolves, and that `Async` gets a
     * deferral each time a tab's contents load.
     */
    public Async replaceTabs(final TabScreenViewInterface tabScreenView, final AGJsonArray tabsJsonArray) {
        final Async async = new Async();
        presentLoading().onResolved(new Runnable() {
            @Override
            public void run() {
                tabScreenView.removeAllTabs();

                // The untyped maps from the JSON array are copied into the element type that
                // `addTabsToTabScreenView` expects.
                List<Map> tabsTemp = tabsJsonArray.toListOfMaps();
                List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();
                for (Map item : tabsTemp) {
                    tabs.add(item);
                }

                addTabsToTabScreenView(tabs, tabScreenView, async);

                async.onResolved(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(DELAY_TO_HIDE_PREVIOUS_SCREEN);
                    }
                });
            }
        });
        return async;
    }

    private ScreenViewInterface createTabScreenViewStack(Async async) {
        ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();
        TabScreenViewInterface tabScreenView = createTabScreenView();

        List<Map<String, Object>> tabs = applicationDescription.getTabs();
        addTabsToTabScreenView(tabs, tabScreenView, async);
        return tabScreenView;
    }

    /**
     * Each tab gets an empty layer screen at once, plus a load handler that builds the web view
     * and title bar only when the tab screen asks for it, according to the load mode. Example: a
     * tab with "target_url" and "title" but no "load" key is added as "lazy-automatic".
     */
    private void addTabsToTabScreenView(List<Map<String, Object>> tabs, TabScreenViewInterface tabScreenView, final Async async) {
        for (final Map<String, Object> tab : tabs) {
            Log.d(TAG, "Create tab:  " + tab.toString());

            final String url = (String) tab.get(TARGET_URL);
            final String title = (String) tab.get(TITLE);
            final String imagePath = (String) tab.get(IMAGE_PATH);
            String styleId = (String) tab.get(ID);
            String loadMode = (String) tab.get(TAB_LOAD_MODE);
            loadMode = loadMode == null || loadMode.trim().length() == 0 ? TAB_LOAD_LAZY_AUTOMATIC : loadMode;


            // Created now so the tab item can be added before any web view exists.
            final LayersScreenViewInterface layersScreenView = createLayersScreenView();

            TabScreenViewInterface.TabLoadHandler tabLoadHandler = new TabScreenViewInterface.TabLoadHandler() {
                @Override
                public void loadTabContents() {

                    Log.d(TAG, "Loading tab - loadTabContents() title: " + title + " - webview URL: " + url);

                    final AGWebViewInterface webView = createWebView(url);
                    // This deferral ties the shared `Async` to this tab's first page load; it is
                    // registered before the container is built.
                    webView.on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));
                    final TitleBarContainerInterface titleBarContainer = createTitleBarContainer(webView);
                    // The web view is presented first and the loading helper is shown above it
                    // until the page-load handler below hides it.
                    titleBarContainer.presentWebView();
                    titleBarContainer.presentLoading();

                    webView.on("pageLoadedEvent", new EventService.EventHandler() {
                        @Override
                        public void call(Object eventContext) {
                            titleBarContainer.hideLoading();
                        }
                    });

                    if (tab.get(NAVIGATION_BAR) != null) {
                        AGJsonObject navBarParameters = new AGJsonObject((Map) tab.get(NAVIGATION_BAR));
                        TitleBarParameters titleBarParameters = new TitleBarParameters(navBarParameters);
                        titleBarContainer.getTitleBar().setParameters(titleBarParameters);
                    }

                    // "hidesNavigationBar" defaults to true for tabs as well.
                    titleBarContainer.getLayerOptions().setHidesNavigationBar(getBooleanParameter(tab, HIDES_NAVIGATION_BAR, true));
                    // Registered as preloaded under its URL rather than an id, so
                    // `discardOrKeepWebView(..., false)` keeps it. A later tab with the same URL
                    // replaces this entry in the map.
                    addPreLoadedWebView(url, titleBarContainer);
                    layersScreenView.presentContainer(titleBarContainer);
                }
            };

            TabItemInterface tabItem = tabScreenView.addTab(title, layersScreenView, imagePath, tabLoadHandler, loadMode);

            // A style id is applied to the tab item only when it is non-blank.
            if (styleId != null && styleId.trim().length() > 0) {
                AGStyler.setStyleId(tabItem.asView(), styleId);
            }
        }
    }

    /**
     * Builds one layer screen around the start URL. Without fullscreen parameters the view is
     * preloaded under the start URL itself. With them, an "id" replaces that key, "navigationBar"
     * is merged into the title bar and applied, and the whole parameter map is passed to the layer
     * options under "parameters". The returned `Async` is deferred until the first page load.
     */
    private ScreenViewInterface createFullScreenViewStack(Async async) {
        ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();

        final String startUrl = applicationDescription.getStartUrl();
        final AGWebViewInterface webView = createWebView(startUrl);
        final TitleBarContainerInterface titleBarContainer = createTitleBarContainer(webView);
        titleBarContainer.presentWebView();
        String viewId = startUrl;
        if (applicationDescription.getFullScreenParams() != null) {

            Map<String, Object> params = applicationDescription.getFullScreenParams();

            if (params.get(ID) != null) {
                viewId = (String) params.get(ID);
            }

            if (params.get(NAVIGATION_BAR) != null) {
                Map navbarParams = (Map) params.get(NAVIGATION_BAR);
                titleBarContainer.getTitleBar().getParameters().update(new AGJsonObject(navbarParams));
                titleBarContainer.getTitleBar().applyParameters();
            }

            AGJsonObject layerParameters = new AGJsonObject();
            layerParameters.put(PARAMETERS, new AGJsonObject(applicationDescription.getFullScreenParams()));

            titleBarContainer.getLayerOptions().update(layerParameters);
        }

        addPreLoadedWebView(viewId, titleBarContainer);

        LayersScreenViewInterface layersScreenView = createLayersScreenView(titleBarContainer);

        webView.on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));
        return layersScreenView;
    }


    /**
     * Convenience path: wraps a bare web view in a new, presented title-bar container, then in a
     * layer screen.
     */
    private LayersScreenViewInterface createLayersScreenView(AGWebViewInterface webView) {
        TitleBarContainerInterface titleBarContainer = createTitleBarContainer(webView);
        titleBarContainer.presentWebView();
        return createLayersScreenView(titleBarContainer);
    }

    private LayersScreenViewInterface createLayersScreenView(TitleBarContainerInterface titleBarContainer) {
        LayersScreenViewInterface layersScreenView = createLayersScreenView();
        layersScreenView.presentContainer(titleBarContainer);
        return layersScreenView;
    }

    /**
     * Reads "native-styles/" plus `fileName` from the app's files; for example "android.css" gives
     * "native-styles/android.css". A missing file is only logged, and no stylesheet is loaded.
     */
    @Override
    public void loadNativeCss(String fileName) {
        String styleSheetFilePath = "native-styles/" + fileName;
        InputStream inputStream = getSteroidsApplication().openInputStream(styleSheetFilePath);
        if (inputStream != null) {
            AGStyler.loadStyleSheet(inputStream, styleSheetFilePath);
        } else {
            Log.d(TAG, "Could not find the native css file: " + fileName + " from steroids application file path: " + styleSheetFilePath);
        }
    }

    /**
     * Same path label as `loadNativeCss`, but the CSS text is supplied directly instead of being
     * read from a file.
     */
    @Override
    public void loadNativeCssFromContent(String content, String fileName) {
        String styleSheetFilePath = "native-styles/" + fileName;
        AGStyler.loadStyleSheet(content, styleSheetFilePath);
    }


    /**
     * Reload all WebViews in their top layer with correct url. Meaning that url will point to debug url if used.
     */
    public void liveReloadAllWebViews() {
        // Needs an active web view. That one is reloaded first, and all others reload only after
        // its next "pageLoadedEvent" resolves the `Async`.
        final Async async = new Async();
        final AGWebViewInterface topWebView = getActiveWebView();
        topWebView.on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));
        topWebView.loadUrl(getLiveReloadUrl(topWebView));

        async.onResolved(new Runnable() {
            @Override
            public void run() {
                liveReloadWebViewsExcept(topWebView);
            }
        });
    }

    /**
     * Compared by identity so only the already reloaded top web view is skipped.
     */
    private void liveReloadWebViewsExcept(AGWebViewInterface notToReload) {
        for (AGWebViewInterface webView : mListOfAllWebViews) {
            if (webView != notToReload) {
                webView.loadUrl(getLiveReloadUrl(webView));
            }
        }
    }

    private String getLiveReloadUrl(AGWebViewInterface webView) {
        String currentUrl = webView.getUrl();
        if (!isLiveReloadUrl(currentUrl)) {
            Uri uri = Uri.parse(currentUrl);
            currentUrl = HTTP + getSteroidsApplication().getApplicationDescription().getLiveReloadHost() + uri.getPath();
        }
        return currentUrl;
    }

    /**
     * A plain substring test, so the live-reload URL may appear anywhere in `url`.
     */
    private boolean isLiveReloadUrl(String url) {
        String liveReloadUrl = getSteroidsApplication().getApplicationDescription().getLiveReloadUrl();
        return url.indexOf(liveReloadUrl) >= 0;
    }


    /**
     * Create the the initial root frame layout that contains all Screens views.
     */
    private void createFrameLayout() {
        // The root fills its parent and carries `MAIN_LAYOUT_ID`. The pre-render layer is its
        // first child, so every screen added later is drawn on top of it.
        mFrameLayout = new AGFrameLayout(getAGContextAware().getCurrentActivity());
        mFrameLayout.setId(MAIN_LAYOUT_ID);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mFrameLayout.setLayoutParams(layoutParams);


        mPreRenderLayout = new AGFrameLayout(getAGContextAware().getCurrentActivity());
        mFrameLayout.addView(mPreRenderLayout);
    }



    /**
     * Destroy the view stack
     */
    @Override
    public void destroy() {
        // Views are detached first, then modals close without animation, and the preloaded and
        // loading web views are destroyed before screens are removed. Finally the tracking lists
        // are cleared and any stored dialog is dismissed.
        Log.d(TAG, "destroy()");
        mFrameLayout.removeAllViews();
        mFrameLayout.setVisibility(View.GONE);

        mPreRenderLayout.removeAllViews();

        closeAllModal(false);
        destroyPreLoadedWebViews();

        if (mLoadingWebView != null) {
            mLoadingWebView.destroy();
            mLoadingWebView = null;
        }

        if (mNativeLoadingView != null) {
            removeFromParent(mNativeLoadingView);
        }


        removeAllScreens();

        mListOfAllWebViews.clear();
        mActiveWebViewStack.clear();

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

    }

    /**
     * Runs runnable after delay on the UIThread.
     *
     * @param delay    delay in milliseconds
     * @param runnable the code to run
     */
    @Override
    public void afterDelay(int delay, Runnable runnable) {
        // Uses the current activity to post `runnable` to the UI thread after `delay` ms.
        ThreadUtils.runOnUiThreadWithDelay(getAGContextAware().getCurrentActivity(), delay, runnable);
    }

    /**
     * Iterates over a copy because `removeScreen` removes entries from `mScreens` during the loop,
     * which would break iteration over the live list.
     */
    private void removeAllScreens() {
        synchronized (mScreens) {
            ScreenViewInterface[] screens = mScreens.toArray(new ScreenViewInterface[0]);
            for (ScreenViewInterface screen : screens) {
                removeScreen(screen);
            }
            mScreens.clear();
        }
    }

    /**
     * Destroys every preloaded web view and then empties the map; `discardWebView` does not touch
     * the map itself.
     */
    private void destroyPreLoadedWebViews() {
        synchronized (mPreLoadedWebViews) {
            Iterator<TitleBarContainerInterface> titleBarContainers = mPreLoadedWebViews.values().iterator();

            while (titleBarContainers.hasNext()) {
                TitleBarContainerInterface titleBarContainer = titleBarContainers.next();
                discardWebView(titleBarContainer.getWebView());
            }

            mPreLoadedWebViews.clear();
        }
    }

    /**
     * Presents with default options, so there are no animations.
     */
    @Override
    public Async presentScreen(ScreenViewInterface screenView) {
        return presentScreen(screenView, EMPTY_ANIMATION_OPTIONS);
    }

    /**
     * Every container gets this view stack as its back-reference.
     */
    @Override
    public TitleBarContainerInterface createTitleBarContainer(AGWebViewInterface webView) {
        TitleBarContainerInterface titleBarContainerView = new TitleBarContainerView(webView, getAGContextAware().getCurrentActivity());
        titleBarContainerView.setViewStack(this);
        return titleBarContainerView;
    }

    /**
     * Every web view made here is registered in `mListOfAllWebViews` and announced with
     * "webviewcreated" before it is returned.
     */
    @Override
    public AGWebViewInterface createWebView(String url) {
        AGWebViewInterface webView = getAGWebViewFactory().createWebView(url);
        webView.setViewStack(this);
        mListOfAllWebViews.add(webView);
        fireWebViewCreatedEvent(webView);
        return webView;
    }

    /**
     * The plain, non-modal layer screen; modals come from `createModalLayersScreenView` instead.
     */
    @Override
    public LayersScreenViewInterface createLayersScreenView() {
        LayersScreenViewInterface layersScreenView = new LayersScreenView(getAGContextAware());
        layersScreenView.setViewStack(this);
        return layersScreenView;
    }

    @Override
    public TabScreenViewInterface createTabScreenView() {
        TabScreenViewInterface tabScreenView = new TabScreenView(getAGContextAware());
        tabScreenView.setViewStack(this);
        return tabScreenView;
    }

    /**
     * Reads the image from the app's private files, so `imagePath` must be a plain file name;
     * `openFileInput` rejects names with a path separator. A missing file is logged, and the
     * `ImageView` is returned without a drawable.
     */
    public ImageView loadImageView(String imagePath) {
        ImageView imageView = new ImageView(getAGContextAware().getCurrentActivity());

        try {
            FileInputStream fileInputStream = getAGContextAware().getApplicationContext().openFileInput(imagePath);
            Drawable drawable = Drawable.createFromStream(fileInputStream, FilenameUtils.getName(imagePath));
            IOUtils.closeQuietly(fileInputStream);
            imageView.setImageDrawable(drawable);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Image not found. URL: " + imagePath);
        }

        return imageView;
    }

    /**
     * Returns the screen owning the top active web view, or null when no web view is active.
     */
    public ScreenViewInterface getActiveScreen() {
        return getActiveWebView() != null ? getActiveWebView().getScreenView() : null;
    }

    /**
     * Returns the top of the active stack without removing it, or null when the stack is empty.
     */
    public AGWebViewInterface getActiveWebView() {
        return !mActiveWebViewStack.isEmpty() ? mActiveWebViewStack.peek() : null;
    }

    @Override
    public boolean isTransitionInProgress() {
        return mDisabledTouches;
    }


    @Override
    public synchronized void notifyTransitionStarted() {
        mDisabledTouches = true;
    }

    /**
     * Clears the transition flag 250 ms later, on the timer thread.
     */
    @Override
    public synchronized void notifyTransitionEndedAfterDelay() {
        mLocalTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                notifyTransitionEnded();
            }
        }, 250);
    }


    @Override
    public synchronized void notifyTransitionEnded() {
        mDisabledTouches = false;
    }

    private void fireWebViewCreatedEvent(AGWebViewInterface webView) {
        AGJsonObject eventContext = buildEventContext(webView);
        EventService.getInstance().fireEvent("webviewcreated", eventContext);
    }

    private void fireWebViewPreloadedEvent(AGWebViewInterface webView) {
        AGJsonObject eventContext = buildEventContext(webView);
        EventService.getInstance().fireEvent("webviewpreloaded", eventContext);
    }

    private void fireWebViewUnloadedEvent(AGWebViewInterface webView) {
        AGJsonObject eventContext = buildEventContext(webView);
        EventService.getInstance().fireEvent("webviewunloaded", eventContext);
    }


    private void fireModalDidShowEvent(LayersScreenViewInterface target) {
        AGJsonObject eventContext = buildEventContext(target);
        EventService.getInstance().fireEvent("modaldidshow", eventContext);
    }

    private void fireModalWillShowEvent(LayersScreenViewInterface target) {
        AGJsonObject eventContext = buildEventContext(target);
        EventService.getInstance().fireEvent("modalwillshow", eventContext);
    }

    private void fireModalDidCloseEvent(LayersScreenViewInterface target) {
        AGJsonObject eventContext = buildEventContext(target);
        EventService.getInstance().fireEvent("modaldidclose", eventContext);
    }

    private void fireModalWillCloseEvent(LayersScreenViewInterface target) {
        AGJsonObject eventContext = buildEventContext(target);
        EventService.getInstance().fireEvent("modalwillclose", eventContext);
    }


    /**
     * Returns null for a null web view; otherwise an object holding the web view's context under
     * "webview".
     */
    private AGJsonObject buildEventContext(AGWebViewInterface webView) {
        AGJsonObject object = null;

        if (webView != null) {
            object = new AGJsonObject();
            object.put("webview", webView.getWebViewContext());
        }

        return object;
    }

    /**
     * Always returns an object. For a non-null modal it holds, under "target", the context of the
     * web view in the modal's top container.
     */
    private AGJsonObject buildEventContext(LayersScreenViewInterface target) {
        AGJsonObject eventContext = new AGJsonObject();

        if (target != null) {
            AGWebViewInterface targetWebView = target.getTopContainer().getWebView();
            AGJsonObject webViewContext = buildEventContext(targetWebView);
            eventContext.put("target", webViewContext);
        }

        return eventContext;
    }

    /**
     * Hides the action bar, builds and pushes a modal layer, fires "modalwillshow" and presents it
     * with the container's in-animation. A preloaded container shows its web view at once, with
     * the loading helper only if keepTransitionHelper is set. Otherwise loading is shown and the
     * `Async` also waits for the page to load. On resolution the helper is hidden when
     * appropriate, the web view becomes active and "modaldidshow" fires.
     */
    public Async presentModal(final TitleBarContainerInterface titleBarContainer) {
        closeActionBarIfAvailable();
        final LayersScreenView layersScreenView = createModalLayersScreenView();
        layersScreenView.presentContainer(titleBarContainer);

        fireModalWillShowEvent(layersScreenView);
        final Async async = presentScreen(layersScreenView, titleBarContainer.getLayerOptions().getInAnimationOptions());

        final boolean isPreloaded = isPreLoaded(titleBarContainer);

        if (isPreloaded) {
            if (titleBarContainer.getLayerOptions().getKeepTransitionHelper()) {
                titleBarContainer.presentLoading();
            }
            titleBarContainer.presentWebView();
        } else {
            titleBarContainer.presentLoading();
            titleBarContainer.getWebView().on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));
        }

        async.onResolved(new Runnable() {
            @Override
            public void run() {
                if (!isPreloaded && !titleBarContainer.getLayerOptions().getKeepTransitionHelper()) {
                    hideLoading(titleBarContainer);
                }
                notifyActiveContainer(titleBarContainer);
                fireModalDidShowEvent(layersScreenView);
            }
        });
        return async;
    }

    /**
     * From KitKat onward the helper is hidden at once; on older versions 500 ms later.
     */
    private void hideLoading(TitleBarContainerInterface titleBarContainer) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleBarContainer.hideLoading();
        } else {
            titleBarContainer.hideLoading(DELAY_TO_HIDE_LOADING);
        }
    }

    /**
     * Cancels any pending hide and makes the screen second from the top visible. `removeScreen`
     * calls this before removing the top, so with screens [root, modal] the root becomes visible
     * under the outgoing modal.
     */
    private void showPreviousScreen() {
        mCancelHidePreviousScreen = true; // Cancel any pending hide of the previous screen
        ScreenViewInterface previousScreen = getPreviousScreen();
        if (previousScreen != null) {
            previousScreen.asView().setVisibility(View.VISIBLE);
        }
    }


    /**
     * 800 ms after a presentation the screen second from the top is made invisible, unless
     * `showPreviousScreen` ran in between. That screen is looked up when the delay ends, not when
     * it is scheduled.
     */
    private void hidePreviousScreen() {
        mCancelHidePreviousScreen = false;
        afterDelay(DELAY_TO_HIDE_PREVIOUS_SCREEN, new Runnable() {
            @Override
            public void run() {
                if (!mCancelHidePreviousScreen) {
                    ScreenViewInterface previousScreen = getPreviousScreen();
                    if (previousScreen != null) {
                        previousScreen.asView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Returns null when fewer than two screens are on the stack.
     */
    private ScreenViewInterface getPreviousScreen() {
        return mScreens.size() >= 2 ? mScreens.get(mScreens.size() - 2) : null;
    }

    /**
     * Back inside the modal pops its own layers while it holds more than one view; on the last
     * view it closes the modal and stops the event. The modal is pushed onto `mModals` as soon as
     * it is created.
     */
    private LayersScreenView createModalLayersScreenView() {
        LayersScreenView layersScreenView = new LayersScreenView(getAGContextAware()) {
            @Override
            public EventDelegateResult handleBackButton() {
                EventDelegateResult result;
                if (countViews() > 1) {
                    result = super.handleBackButton();
                } else {
                    closeTopModal(true);
                    result = EventDelegateResult.NO_BUBBLE;
                }
                return result;
            }
        };
        layersScreenView.setViewStack(this);
        mModals.push(layersScreenView);
        return layersScreenView;
    }

    /**
     * Shows the action bar only if `closeActionBarIfAvailable` found it showing.
     */
    private void showActionBarIfAvailable() {
        ActionBar actionBar = getAGContextAware().getCurrentActivity().getActionBar();
        if (actionBar != null && mWasActionBarShowing) {
            actionBar.show();
        }
    }

    /**
     * Saves the current visibility before hiding so it can be restored later.
     */
    private void closeActionBarIfAvailable() {
        ActionBar actionBar = getAGContextAware().getCurrentActivity().getActionBar();
        if (actionBar != null) {
            mWasActionBarShowing = actionBar.isShowing();
            actionBar.hide();
        }
    }

    /**
     * Pops the top modal, makes its out-animation follow `animated`, fires "modalwillclose" and
     * starts removal. The screen below is activated at once, while "modaldidclose" and the layer
     * cleanup wait for the animation to end. With no modal open, an already resolved `Async` is
     * returned.
     */
    public Async closeTopModal(final boolean animated) {
        Async async;

        if (!mModals.isEmpty()) {
            final LayersScreenViewInterface topModal = mModals.pop();
            topModal.getTopContainer().getLayerOptions().getOutAnimationOptions().setEnabled(animated);

            fireModalWillCloseEvent(topModal);
            async = removeScreen(topModal, topModal.getTopContainer().getLayerOptions().getOutAnimationOptions());

            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    fireModalDidCloseEvent(topModal);
                    notifyLayerRemoved(topModal);
                }
            });

            notifyActiveWebViewBelowClosingModal();

        } else {
            async = new Async();
            async.resolve();
        }
        return async;
    }

    /**
     * After `popAllContainers`, the remaining top container's web view is destroyed unless it is
     * preloaded.
     */
    private void discardWebViewsForLayerScreen(LayersScreenViewInterface layersScreenView) {
        layersScreenView.popAllContainers();

        TitleBarContainerInterface titleBarContainer = layersScreenView.getTopContainer();
        if (titleBarContainer != null && titleBarContainer.getWebView() != null) {
            discardOrKeepWebView(titleBarContainer.getWebView(), false);
        }
    }

    /**
     * Only layer screens have their web views discarded here; tab and drawer screens are left as
     * they are.
     */
    private void discardWebViewsForScreen(ScreenViewInterface screen) {
        if (screen instanceof LayersScreenViewInterface) {
            discardWebViewsForLayerScreen((LayersScreenViewInterface) screen);
        }
    }

    /**
     * With no modal left, the action bar is restored and the top entry of `mScreens` is activated;
     * the closing modal has already left that list in `removeScreen`. Otherwise the new top modal
     * gets focus and is activated.
     */
    private void notifyActiveWebViewBelowClosingModal() {
        ScreenViewInterface screenToBeDisplayed = null;

        if (mModals.isEmpty()) {

            showActionBarIfAvailable();

            if (mScreens.size() > 0) {
                screenToBeDisplayed = mScreens.get(mScreens.size() - 1);
            }

        } else {

            LayersScreenViewInterface newTopModal = mModals.peek();
            newTopModal.getTopContainer().requestFocus();
            screenToBeDisplayed = newTopModal;
        }

        notifyActiveScreen(screenToBeDisplayed);
    }

    private void notifyActiveLayer(LayersScreenView layersScreen) {
        if (layersScreen.getTopContainer() != null) {
            notifyActiveContainer(layersScreen.getTopContainer());
        }
    }

    /**
     * Ignores a null container or one without a web view.
     */
    @Override
    public void notifyActiveContainer(final TitleBarContainerInterface layerContainer) {
        if (layerContainer != null && layerContainer.getWebView() != null) {
            notifyActiveWebView(layerContainer.getWebView());
        }
    }

    /**
     * Restyles the title bar, then moves `webView` to the top of the active stack, shows it and
     * hides the previous top. Example: with stack [A, B], activating A removes it to give [B],
     * records B, pushes to give [B, A], shows A and hides B.
     */
    public void notifyActiveWebView(AGWebViewInterface webView) {

        updateStyles(webView);

        if (mActiveWebViewStack.contains(webView)) {
            mActiveWebViewStack.remove(webView);
        }

        AGWebViewInterface previousWebView = null;
        if (!mActiveWebViewStack.isEmpty()) {
            previousWebView = mActiveWebViewStack.peek();
        }

        mActiveWebViewStack.push(webView);
        webView.setWebViewVisible(true);

        if (previousWebView != null && previousWebView != webView) {
            previousWebView.setWebViewVisible(false);
        }
    }

    /**
     * Pops the layer's containers, then treats the remaining top container's web view as removed.
     */
    public void notifyLayerRemoved(LayersScreenViewInterface layersScreenView) {
        layersScreenView.popAllContainers();
        notifyContainerRemoved(layersScreenView.getTopContainer());
    }

    /**
     * Descends through a tab screen's current screen or a drawer's main content until it reaches a
     * layer screen, whose top container is activated. Other types and null are ignored.
     */
    @Override
    public void notifyActiveScreen(ScreenViewInterface screenView) {
        if (screenView instanceof LayersScreenView) {
            notifyActiveLayer((LayersScreenView) screenView);
        } else if (screenView instanceof TabScreenView) {
            notifyActiveTabScreen((TabScreenView) screenView);
        } else if (screenView instanceof DrawerScreenView) {
            notifyActiveDrawerScreen((DrawerScreenView) screenView);
        }
    }

    private void notifyActiveDrawerScreen(DrawerScreenView screenView) {
        notifyActiveScreen(screenView.getMainContent());
    }

    private void notifyActiveTabScreen(TabScreenView tabScreenView) {
        notifyActiveScreen(tabScreenView.getCurrentScreen());
    }

    @Override
    public void notifyScreenRemoved(ScreenViewInterface screenView) {
        if (screenView instanceof LayersScreenView) {
            notifyLayerRemoved((LayersScreenView) screenView);
        }

    }

    @Override
    public void notifyContainerRemoved(TitleBarContainerInterface layerContainer) {
        if (layerContainer != null && layerContainer.getWebView() != null) {
            notifyWebViewRemoved(layerContainer.getWebView());
        }
    }

    /**
     * Hides the web view, drops it from the active stack and detaches its container. It stays in
     * `mListOfAllWebViews` when its container is preloaded, so it can be shown again.
     */
    public void notifyWebViewRemoved(AGWebViewInterface webView) {

        webView.setWebViewVisible(false);

        mActiveWebViewStack.remove(webView);
        if (webView.getTitleBarContainer() != null) {
            removeFromParent(webView.getTitleBarContainer().asView());
        }
        if (!isPreLoaded(webView.getTitleBarContainer())) {
            mListOfAllWebViews.remove(webView);
        }

    }

    /**
     * Snapshots and clears the modal stack, then removes all modals using the top modal's
     * out-animation. The returned `Async` collects one deferral per removal. Layer cleanup for
     * each modal and activation of the screen below happen immediately, not after the animations.
     */
    public Async closeAllModal(final boolean animated) {
        Async async;
        if (!mModals.isEmpty()) {

            LayersScreenViewInterface topModal = mModals.peek();
            topModal.getTopContainer().getLayerOptions().getOutAnimationOptions().setEnabled(animated);

            LayersScreenViewInterface[] modalsToRemove = mModals.toArray(new LayersScreenViewInterface[0]);
            mModals.clear();
            async = removeScreens(modalsToRemove, topModal.getTopContainer().getLayerOptions().getOutAnimationOptions());

            for (LayersScreenViewInterface modalLayer : modalsToRemove) {
                notifyLayerRemoved(modalLayer);
            }

            notifyActiveWebViewBelowClosingModal();

        } else {
            async = new Async();
            async.resolve();
        }

        // Also runs when no modal was open, so the action bar is restored whenever the stack ends
        // up empty.
        if (mModals.isEmpty()) {
            showActionBarIfAvailable();
        }

        return async;
    }

    @Override
    public Async presentScreen(ScreenViewInterface screenView, AnimationOptions animationOptions) {
        // The screen joins `mScreens` and gets this view stack before its view is attached.
        addScreen(screenView);
        Async async = new Async();
        // The in-animation context is built before the view is added to the frame, and it is
        // started afterwards.
        AnimationContext animation = new AnimationContext(animationOptions, screenView.asView(), mFrameLayout).in();

        mFrameLayout.addView(screenView.asView());

        // When the animation ends the `Async` resolves, and the screen now beneath the new top is
        // hidden after a delay.
        animation.applyAnimations().onAnimationEnd(async.defer()).start();
        async.onResolved(new Runnable() {
            @Override
            public void run() {
                hidePreviousScreen();
            }
        });

        return async;
    }

    private void addScreen(ScreenViewInterface screenView) {
        screenView.setViewStack(this);
        mScreens.add(screenView);
    }


    /**
     * Each removal adds a deferral to one shared `Async`, so the result resolves only after every
     * screen has finished its removal.
     */
    public Async removeScreens(ScreenViewInterface[] screens, AnimationOptions animationOptions) {
        Async async = new Async();
        for (ScreenViewInterface screenView : screens) {
            removeScreen(screenView, animationOptions).onResolved(async.defer());
        }
        return async;
    }

    @Override
    public Async removeScreen(final ScreenViewInterface screenView, AnimationOptions animationOptions) {
        // The screen beneath is shown first so it is visible while the outgoing animation plays.
        showPreviousScreen();
        Async async = new Async();
        AnimationContext animation = new AnimationContext(animationOptions, screenView.asView(), mFrameLayout);
        animation.out().applyAnimations().onAnimationEnd(async.defer()).start();

        // Removed from the list at once, so top-of-stack queries skip this screen during its exit
        // animation.
        mScreens.remove(screenView);

        async.onResolved(new Runnable() {
            @Override
            public void run() {
                // The view is detached, notified as removed and its web views discarded only after
                // the animation ends.
                mFrameLayout.removeView(screenView.asView());

                notifyScreenRemoved(screenView);
                discardWebViewsForScreen(screenView);
            }
        });
        return async;
    }

    @Override
    public Async removeScreen(ScreenViewInterface screenView) {
        return removeScreen(screenView, EMPTY_ANIMATION_OPTIONS);
    }


    private AGWebViewFactoryInterface getAGWebViewFactory() {
        return getSteroidsApplication().getAGWebViewFactory();
    }

    /**
     * May return null once the referent has been collected.
     */
    public AGContextAwareInterface getAGContextAware() {
        return mAGContextAwareWeakReference.get();
    }

    private SteroidsApplication getSteroidsApplication() {
        return mSteroidsApplicationWeakReference.get();
    }
    /**
     * Returns an unique id that can be used in Generated R.java classes.
     *
     * @return unique resource id
     */
    public static int nextUniqueViewResourceId() {
        // Post-increment: the first call returns the starting value and each later call returns
        // one more. The counter is static, so it is shared by every instance.
        return uniqueViewResourceId++;
    }

    @Override
    public boolean hasOpenModal() {
        return !mModals.isEmpty();
    }

    /**
     * A null list is ignored. Each item is preloaded using its "id" and "location"; ids already
     * present are skipped by `preLoadWebView`.
     */
    @Override
    public void preLoadWebViews(final List<Map<String, Object>> listOfPreLoads) {

        if (listOfPreLoads != null) {
            for (Map<String, Object> item : listOfPreLoads) {
                String id = (String) item.get(ID);
                String url = (String) item.get(LOCATION);
                preLoadWebView(id, url, item);
            }
        }
    }

    /**
     * Returns null when nothing is preloaded under `id`.
     */
    @Override
    public TitleBarContainerInterface getPreLoaded(String id) {
        return mPreLoadedWebViews.get(id);
    }


    /**
     * Iterates over a copy because `discardWebView` removes from the list. The loading web view is
     * always spared. Short-circuiting means `isInitialViewWebView` is consulted only when
     * `ignoreInitialView` is true.
     */
    private void discardAllWebViews(boolean ignoreInitialView) {
        synchronized (mListOfAllWebViews) {
            AGWebViewInterface[] webViews = mListOfAllWebViews.toArray(new AGWebViewInterface[0]);

            for (AGWebViewInterface webView : webViews) {
                if ((!ignoreInitialView || !isInitialViewWebView(webView)) && !isLoadingWebView(webView)) {
                    discardWebView(webView);
                }
            }
        }
    }

    private boolean isLoadingWebView(AGWebViewInterface webView) {
        return webView == mLoadingWebView;
    }

    private boolean isInitialViewWebView(AGWebViewInterface webView) {
        return webView == mInitialViewTitleContainer.getWebView();
    }

    /**
     * With `ignoreInitialView`, the entry keyed by the initial view's id is kept; every other
     * entry is removed and its web view destroyed. Keys are copied first so entries can be removed
     * during the loop.
     */
    private void discardAllPreLoaded(boolean ignoreInitialView) {

        String initialViewId = null;
        if (ignoreInitialView) {
            ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();
            initialViewId = (String) applicationDescription.getInitialView().get(ID);
        }

        synchronized (mPreLoadedWebViews) {
            String[] keys = mPreLoadedWebViews.keySet().toArray(new String[0]);
            for (String preLoadedId : keys) {

                if (initialViewId == null || !initialViewId.equals(preLoadedId)) {
                    TitleBarContainerInterface preLoaded = mPreLoadedWebViews.remove(preLoadedId);
                    discardWebView(preLoaded.getWebView());
                }
            }
        }
    }

    /**
     * Returns the live map itself, so changes made through it affect this stack.
     */
    @Override
    public Map<String, TitleBarContainerInterface> getPreLoadedWebViews() {
        return mPreLoadedWebViews;
    }

    /**
     * Wraps a non-null parameter map in an `AGJsonObject`; null stays null.
     */
    @Override
    public TitleBarContainerInterface preLoadWebView(String id, String url, Map params) {
        return (params != null) ? preLoadWebView(id, url, new AGJsonObject(params)) : preLoadWebView(id, url, (AGJsonObject) null);
    }

    /**
     * If `id` is already preloaded, nothing is created or replaced and null is returned. Otherwise
     * a web view and a presented container are built, the "navigationBar" parameters applied, the
     * container registered under `id`, and "webviewpreloaded" fired.
     */
    @Override
    public TitleBarContainerInterface preLoadWebView(String id, String url, AGJsonObject params) {
        synchronized (mPreLoadedWebViews) {
            TitleBarContainerInterface titleBarContainer;

            if (!preLoadedExists(id)) {
                AGWebViewInterface webView = createWebView(url);
                titleBarContainer = createTitleBarContainer(webView);
                titleBarContainer.presentWebView();

                if (params != null && !params.isNull(NAVIGATION_BAR)) {
                    AGJsonObject navBarParameters = params.getObject(NAVIGATION_BAR);
                    TitleBarParameters titleBarParameters = new TitleBarParameters(navBarParameters);
                    titleBarContainer.getTitleBar().setParameters(titleBarParameters);
                }
                addPreLoadedWebView(id, titleBarContainer);
                Log.d(TAG, "Web View Preloaded -> id: " + id + " url: " + url);
                fireWebViewPreloadedEvent(webView);
            } else {
                titleBarContainer = null;
            }

            return titleBarContainer;
        }
    }

    /**
     * Replaces any container already stored under `id`.
     */
    public void addPreLoadedWebView(String id, TitleBarContainerInterface titleBarContainer) {
        mPreLoadedWebViews.put(id, titleBarContainer);
    }

    /**
     * Scans all stored containers, so the cost grows with the number of preloads.
     */
    public boolean isPreLoaded(TitleBarContainerInterface titleBarContainer) {
        return titleBarContainer != null && mPreLoadedWebViews.containsValue(titleBarContainer);
    }

    public boolean preLoadedExists(String id) {
        return mPreLoadedWebViews.containsKey(id);
    }

    /**
     * With `removePreloads`, the web view's map entry is removed and the web view destroyed.
     * Without it, the web view is destroyed only when its container is not preloaded.
     */
    @Override
    public void discardOrKeepWebView(AGWebViewInterface webView, boolean removePreloads) {

        synchronized (mPreLoadedWebViews) {

            if (removePreloads) {
                removePreloaded(webView);
                discardWebView(webView);
            } else if (!isPreLoaded(webView.getTitleBarContainer())) {
                discardWebView(webView);
            }
        }
    }

    /**
     * When no entry holds this web view, the id is null and the map is left unchanged, since no
     * entry has a null key.
     */
    private void removePreloaded(AGWebViewInterface webView) {
        mPreLoadedWebViews.remove(this.getPreloadedId(webView));
    }

    /**
     * Returns the key of the first entry whose container holds this exact web view, or null.
     */
    private String getPreloadedId(AGWebViewInterface webView) {
        String id = null;

        for (Map.Entry<String, TitleBarContainerInterface> entry : mPreLoadedWebViews.entrySet()) {
            if (webView == entry.getValue().getWebView()) {
                id = entry.getKey();
                break;
            }
        }
        return id;
    }

    /**
     * Untracks the web view and detaches its wrapper and container, then empties the container.
     * "webviewunloaded" fires before `destroy` so listeners still see a live web view. The preload
     * map is not changed here; callers handle it.
     */
    private void discardWebView(AGWebViewInterface webView) {
        mListOfAllWebViews.remove(webView);
        mActiveWebViewStack.remove(webView);

        removeFromParent(webView.getWrapper());

        if (webView.getTitleBarContainer() != null) {
            removeFromParent(webView.getTitleBarContainer().asView());
            webView.getTitleBarContainer().removeAllViews();
        }

        fireWebViewUnloadedEvent(webView);
        Log.d(TAG, "destroy webview -> " + webView);
        webView.destroy();

    }

    /**
     * Runs the script in every tracked web view, including preloaded and off-screen ones.
     */
    public void broadcastToAllWebViews(String jsString) {
        for (AGWebViewInterface webView : mListOfAllWebViews) {
            webView.evaluateJavascript(jsString);
        }
    }

    /**
     * The top screen handles the key first when it overrides key handling. If it does not
     * override, or returns `NOT_HANDLED`, the top active web view decides; with neither, the
     * result is `NOT_HANDLED`.
     */
    public EventDelegateResult delegateOnKeyDown(int keyCode, KeyEvent event) {
        EventDelegateResult result;

        if (mScreens != null && mScreens.size() > 0) {
            ScreenViewInterface topScreen = mScreens.get(mScreens.size() - 1);

            if (topScreen.overrideOnKeyDown()) {
                result = topScreen.delegateOnKeyDown(keyCode, event);

                if (!result.equals(EventDelegateResult.NOT_HANDLED)) {
                    return result;
                }
            }
        }

        if (!mActiveWebViewStack.isEmpty() && mActiveWebViewStack.peek() != null) {
            result = mActiveWebViewStack.peek().handleOnKeyDownEvent(keyCode, event);
        } else {
            result = EventDelegateResult.NOT_HANDLED;
        }

        return result;
    }

    /**
     * Key-up events go only to the top active web view, bypassing screens.
     */
    public EventDelegateResult delegateOnKeyUp(int keyCode, KeyEvent event) {
        return !mActiveWebViewStack.isEmpty() && mActiveWebViewStack.peek() != null ? mActiveWebViewStack.peek().handleOnKeyUpEvent(keyCode, event) : EventDelegateResult.NOT_HANDLED;
    }

    public TitleBarContainerInterface getInitialViewTitleContainer() {
        return this.mInitialViewTitleContainer;
    }

    /**
     * True for any attached view, including one parked in the pre-render layer.
     */
    public boolean isInUse(TitleBarContainerInterface titleBarContainer) {
        View view = titleBarContainer.asView();
        return view != null && view.getParent() != null;
    }

    /**
     * Parks the container in the pre-render layer beneath the screens so it renders, and detaches
     * it again on the web view's next "pageLoadedEvent".
     */
    @Override
    public void preRenderContainer(final TitleBarContainerInterface titleBarContainer) {
        final View view = titleBarContainer.asView();
        mPreRenderLayout.addView(view);
        Log.d(TAG, "Pre Rendering TitleBarContainer with WebView: " + titleBarContainer.getWebView());
        titleBarContainer.getWebView().on("pageLoadedEvent", new EventService.EventHandler() {
            @Override
            public void call(Object eventContext) {
                Log.d(TAG, "Pre Rendering complete for TitleBarContainer with WebView: " + titleBarContainer.getWebView());
                removeFromParent(view);
            }
        });
    }

    /**
     * Same as `preRenderContainer`, but for a bare web view wrapper, as used for the loading web
     * view.
     */
    @Override
    public void preRenderWebView(final AGWebViewInterface webView) {
        final View view = webView.getWrapper();
        mPreRenderLayout.addView(view);
        Log.d(TAG, "Pre Rendering  WebView: " + webView);
        webView.on("pageLoadedEvent", new EventService.EventHandler() {
            @Override
            public void call(Object eventContext) {
                Log.d(TAG, "Pre Rendering complete for WebView: " + webView);
                removeFromParent(view);
            }
        });
    }

    /**
     * @param layersScreenView the target screen to check for Tab container
     * @return true if layersScreenView has a tab container
     */
    private boolean hasTabScreen(LayersScreenViewInterface layersScreenView) {
        return layersScreenView.getParentScreen() != null && layersScreenView.getParentScreen() instanceof TabScreenViewInterface;
    }

    /**
     * @param webView the target webView to check for Tab container
     * @return true if the webView's screen has a tab container
     */
    @Override
    public boolean hasTabScreen(AGWebViewInterface webView) {
        // Each step guards against null, so a web view with no screen or no parent screen simply
        // gives false.
        return (webView.getScreenView() != null) && (webView.getScreenView().getParentScreen() != null) && (webView.getScreenView().getParentScreen() instanceof TabScreenViewInterface);
    }

    @Override
    public TabScreenViewInterface getTabScreen(AGWebViewInterface webView) {
        // Returns the tab screen that is the web view's screen's parent, or null.
        return this.hasTabScreen(webView) ? (TabScreenViewInterface) webView.getScreenView().getParentScreen() : null;
    }

    @Override
    public TabScreenViewInterface getTabScreen(LayersScreenViewInterface layersScreenView) {
        return this.hasTabScreen(layersScreenView) ? (TabScreenViewInterface) layersScreenView.getParentScreen() : null;
    }

    /**
     * Returns the drawer's main content when it is a layer screen, or the tab screen's current
     * screen when that is one; every other case, including a null drawer, gives null.
     */
    @Override
    public LayersScreenViewInterface getCenterLayerForDrawer(DrawerScreenViewInterface drawerScreen) {
        if (drawerScreen == null) {
            return null;
        }

        ScreenViewInterface tabFocusedScreen = null;

        ScreenViewInterface mainContent = drawerScreen.getMainContent();
        if (mainContent instanceof LayersScreenViewInterface) {
            tabFocusedScreen = mainContent;
        } else if (mainContent instanceof TabScreenView) {
            tabFocusedScreen = ((TabScreenView) mainContent).getCurrentScreen();
            if (tabFocusedScreen instanceof LayersScreenViewInterface) {
                tabFocusedScreen = (LayersScreenViewInterface) tabFocusedScreen;
            } else {
                tabFocusedScreen = null;
            }
        }

        return (LayersScreenViewInterface) tabFocusedScreen;
    }

    /**
     * Each tab bar is restyled only once, even when several web views sit under the same tab
     * screen; every web view's title bar is restyled too.
     */
    @Override
    public void updateStyles() {
        List<TabScreenViewInterface> alreadyStyled = new ArrayList<TabScreenViewInterface>();
        for (AGWebViewInterface webView : mListOfAllWebViews) {
            TabScreenViewInterface tabScreen = getTabScreen(webView);

            if (tabScreen != null && !alreadyStyled.contains(tabScreen)) {
                AGStyler.updateStyle(tabScreen.getTabBar());
                alreadyStyled.add(tabScreen);
            }

            updateStyles(webView);
        }
    }

    /**
     * Only web views that have a title-bar container are restyled.
     */
    private void updateStyles(AGWebViewInterface webView) {
        if (webView.getTitleBarContainer() != null) {
            AGStyler.updateStyle(webView.getTitleBarContainer().getTitleBar());
        }
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * Shows a non-cancelable progress dialog with `text` as its title and stores it as the current
     * dialog.
     */
    @Override
    public void showSpinner(String text) {
        SweetAlertDialog spinner = new SweetAlertDialog(getAGContextAware().getCurrentActivity(), SweetAlertDialog.PROGRESS_TYPE);
        spinner.setTitleText(text);
        spinner.setCancelable(false);
        spinner.show();
        setDialog(spinner);
    }

    /**
     * Dismisses whatever dialog is stored, spinner or not, and clears the reference; does nothing
     * when none is stored.
     */
    @Override
    public void hideSpinner() {
        if (getDialog() != null) {
            getDialog().dismiss();
            setDialog(null);
        }
    }
}
