/*
 * Builds the full set of application-level API handlers as protected fields, each created once in
 * the constructor. Most handlers receive the shared application object. A few take no argument.
 * getLaunchUri takes the object returned by getSteroidsApplication(). Handlers that carry their
 * own state, such as the scanner's per-call listener, live as long as this group because one
 * instance of each is kept.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiGroupBase;
import com.galvirex.api.app.drawer.CloseDrawerApiHandler;
import com.galvirex.api.app.drawer.DisableDrawerApiHandler;
import com.galvirex.api.app.drawer.EnableDrawerApiHandler;
import com.galvirex.api.app.drawer.OpenDrawerApiHandler;
import com.galvirex.api.app.drawer.UpdateDrawerApiHandler;
import com.galvirex.api.app.initialview.DismissInitialViewApiHandler;
import com.galvirex.api.app.initialview.ShowInitialViewApiHandler;
import com.galvirex.api.app.layer.OpenLayerApiHandler;
import com.galvirex.api.app.layer.PopAllLayersApiHandler;
import com.galvirex.api.app.layer.PopLayerApiHandler;
import com.galvirex.api.app.layer.PreloadLayerApiHandler;
import com.galvirex.api.app.layer.ReplaceLayersApiHandler;
import com.galvirex.api.app.layer.UnloadLayerApiHandler;
import com.galvirex.api.app.modal.CloseAllModalApiHandler;
import com.galvirex.api.app.modal.CloseModalApiHandler;
import com.galvirex.api.app.modal.OpenModalApiHandler;
import com.galvirex.api.app.spinner.HideSpinnerApiHandler;
import com.galvirex.api.app.spinner.ShowSpinnerApiHandler;
import com.galvirex.api.app.statusbar.HideStatusBarApiHandler;
import com.galvirex.api.app.statusbar.SetupStatusBarOnTapApiHandler;
import com.galvirex.api.app.statusbar.ShowStatusBarApiHandler;
import com.galvirex.api.app.tab.AddTabBarStyleClassApiHandler;
import com.galvirex.api.app.tab.HideTabBarApiHandler;
import com.galvirex.api.app.tab.ReplaceTabsApiHandler;
import com.galvirex.api.app.tab.SelectTabApiHandler;
import com.galvirex.api.app.tab.SetTabBarStyleCSSApiHandler;
import com.galvirex.api.app.tab.SetTabBarStyleClassApiHandler;
import com.galvirex.api.app.tab.SetTabBarStyleIdApiHandler;
import com.galvirex.api.app.tab.ShowTabBarApiHandler;
import com.galvirex.api.app.tab.UpdateTabApiHandler;
import com.galvirex.api.app.tab.UpdateTabsApiHandler;
import com.galvirex.api.app.titlebar.AddNavigationBarStyleClassApiHandler;
import com.galvirex.api.app.titlebar.GetNavigationBarStateApiHandler;
import com.galvirex.api.app.titlebar.NavigationBarTapButtonApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarButtonsApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarStyleCSSApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarStyleClassApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarStyleIdApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarVisibilityApiHandler;
import com.galvirex.api.app.titlebar.ShowNavigationBarApiHandler;
import com.galvirex.api.app.titlebar.UpdateNavigationBarApiHandler;
import com.galvirex.api.app.transitions.PerformTransitionPopApiHandler;
import com.galvirex.api.app.transitions.PerformTransitionPushApiHandler;
import com.galvirex.api.app.transitions.RemoveStaticContainerFromLayerApiHandler;
import com.galvirex.api.standalone.GetEndpointURLApiHandler;

/**
 * Declares no constructor call of its own, so ApiGroupBase's no-argument constructor runs before
 * any field below is assigned.
 */
public class SteroidsApplicationApiGroup extends ApiGroupBase {

    /**
     * Every field in this list is assigned exactly once, in the constructor; none is assigned
     * anywhere else in this class.
     */
    protected GetApplicationPath getApplicationPath;
    /**
     * Shared application object; it is stored first because every handler constructed after it
     * reads this field.
     */
    protected AGAndroidApplicationInterface mAndroidApplication;
    /**
     * Alert, locale, edge mode, sleep, endpoint, keyboard, status bar tap, bounce shadow, status
     * bar and orientation handlers are built without the application object, so they work only
     * from what each call context provides.
     */
    protected AlertApiHandler alert;
    protected GetUserLocaleApiHandler getUserLocale;
    protected GetEdgeMode getEdgeMode;
    protected SetSleepDisabled setSleepDisabled;
    /**
     * This handler comes from the standalone package while the others are from app and its
     * subpackages, but it is registered here like the rest.
     */
    protected GetEndpointURLApiHandler getEndpointURL;
    protected UpdateKeyboardApiHandler updateKeyboard;
    protected SetupStatusBarOnTapApiHandler setupStatusBarOnTap;
    protected SetWebViewBounceShadowVisibilityApiHandler setWebViewBounceShadowVisibility;
    protected HideStatusBarApiHandler hideStatusBar;
    protected ShowStatusBarApiHandler showStatusBar;
    protected SetOrientationApiHandler setOrientation;
    /**
     * From the modal handlers onward almost all handlers are built with the application object,
     * which is how they reach layers, tabs, drawers and bars.
     */
    protected OpenModalApiHandler openModal;
    protected CloseModalApiHandler closeModal;
    protected PopLayerApiHandler popLayer;
    protected OpenLayerApiHandler openLayer;
    protected PreloadLayerApiHandler preloadLayer;
    protected BroadcastJavascriptApiHandler broadcastJavascript;
    protected CloseAllModalApiHandler closeAllModal;
    protected ShowTabBarApiHandler showTabBar;
    protected HideTabBarApiHandler hideTabBar;
    protected SelectTabApiHandler selectTab;
    protected ReplaceTabsApiHandler replaceTabs;
    protected UpdateTabApiHandler updateTab;
    protected UpdateTabsApiHandler updateTabs;
    protected SetNavigationBarVisibilityApiHandler setNavigationBarVisibility;
    protected ShowNavigationBarApiHandler showNavigationBar;
    protected DismissInitialViewApiHandler dismissInitialView;
    protected ShowInitialViewApiHandler showInitialView;
    protected SetNavigationBarButtonsApiHandler setNavigationBarButtons;
    protected UpdateNavigationBarApiHandler updateNavigationBar;
    protected OpenDrawerApiHandler openDrawer;
    protected CloseDrawerApiHandler closeDrawer;
    protected UpdateDrawerApiHandler updateDrawer;
    protected SetNavigationBarStyleIdApiHandler setNavigationBarStyleId;
    protected SetNavigationBarStyleClassApiHandler setNavigationBarStyleClass;
    protected AddNavigationBarStyleClassApiHandler addNavigationBarStyleClass;
    protected SetNavigationBarStyleCSSApiHandler setNavigationBarStyleCSS;
    protected SetTabBarStyleClassApiHandler setTabBarStyleClass;
    protected SetTabBarStyleCSSApiHandler setTabBarStyleCSS;
    protected SetTabBarStyleIdApiHandler setTabBarStyleId;
    protected AddTabBarStyleClassApiHandler addTabBarStyleClass;
    protected LoadStyleThemeApiHandler loadStyleTheme;
    protected GetApplicationStateApiHandler getApplicationState;
    protected SetSplashScreenVisibilityApiHandler setSplashScreenVisibility;
    protected PopAllLayersApiHandler popAllLayers;
    protected ReplaceLayersApiHandler replaceLayers;
    /**
     * performAnimation and performTransition are two separate instances of the same class, so any
     * state one holds is not shared with the other.
     */
    protected PerformAnimationApiHandler performAnimation;
    protected PerformAnimationApiHandler performTransition;
    protected DismissAlertApiHandler dismissAlert;
    protected NavigationBarTapButtonApiHandler navigationBarTapButton;
    protected UnloadLayerApiHandler unloadLayer;
    protected DisplayTransitionHelperApiHandler displayTransitionHelper;
    protected RemoveTransitionHelperApiHandler removeTransitionHelper;
    /**
     * The only handler built from getSteroidsApplication() instead of the application object
     * itself.
     */
    protected GetLaunchUri getLaunchUri;
    /**
     * Both drawer handlers receive the same extra literal true alongside the application object.
     */
    protected EnableDrawerApiHandler enableDrawer;
    protected DisableDrawerApiHandler disableDrawer;
    protected RemoveStaticContainerFromLayerApiHandler removeStaticContainerFromLayer;
    protected PerformTransitionPopApiHandler performTransitionPop;
    protected PerformTransitionPushApiHandler performTransitionPush;
    protected GetNavigationBarStateApiHandler getNavigationBarState;
    protected PreviewFileApiHandler previewFile;
    protected ShowMediaGalleryApiHandler showMediaGallery;
    /**
     * Built without the application object; it finds the activity through the call context on each
     * call and adds one event listener per call.
     */
    protected ScanBarCodeApiHandler scanBarCode;
    protected ShowSpinnerApiHandler showSpinner;
    protected HideSpinnerApiHandler hideSpinner;


    public SteroidsApplicationApiGroup(AGAndroidApplicationInterface androidApplication) {

        // Must come before the handler constructors, because they read mAndroidApplication rather
        // than the parameter.
        mAndroidApplication = androidApplication;

        getApplicationPath = new GetApplicationPath(mAndroidApplication);
        // These handlers take no constructor argument, so their order here does not depend on the
        // application object.
        alert = new AlertApiHandler();
        getUserLocale = new GetUserLocaleApiHandler();
        getEdgeMode = new GetEdgeMode();
        setSleepDisabled = new SetSleepDisabled();
        getEndpointURL = new GetEndpointURLApiHandler();
        updateKeyboard = new UpdateKeyboardApiHandler();
        setupStatusBarOnTap = new SetupStatusBarOnTapApiHandler();
        setWebViewBounceShadowVisibility = new SetWebViewBounceShadowVisibilityApiHandler();
        hideStatusBar = new HideStatusBarApiHandler();
        showStatusBar = new ShowStatusBarApiHandler();
        setOrientation = new SetOrientationApiHandler();
        // Each of these handlers receives the same application instance, so all of them act on one
        // shared application state.
        openModal = new OpenModalApiHandler(mAndroidApplication);
        closeModal = new CloseModalApiHandler(mAndroidApplication);
        popLayer = new PopLayerApiHandler(mAndroidApplication);
        openLayer = new OpenLayerApiHandler(mAndroidApplication);
        preloadLayer = new PreloadLayerApiHandler(mAndroidApplication);
        broadcastJavascript = new BroadcastJavascriptApiHandler(mAndroidApplication);
        closeAllModal = new CloseAllModalApiHandler(mAndroidApplication);
        showTabBar = new ShowTabBarApiHandler(mAndroidApplication);
        hideTabBar = new HideTabBarApiHandler(mAndroidApplication);
        selectTab = new SelectTabApiHandler(mAndroidApplication);
        replaceTabs = new ReplaceTabsApiHandler(mAndroidApplication);
        updateTab = new UpdateTabApiHandler(mAndroidApplication);
        updateTabs = new UpdateTabsApiHandler(mAndroidApplication);
        setNavigationBarVisibility = new SetNavigationBarVisibilityApiHandler(mAndroidApplication);
        showNavigationBar = new ShowNavigationBarApiHandler(mAndroidApplication);
        dismissInitialView = new DismissInitialViewApiHandler(mAndroidApplication);
        showInitialView = new ShowInitialViewApiHandler(mAndroidApplication);
        setNavigationBarButtons = new SetNavigationBarButtonsApiHandler(mAndroidApplication);
        updateNavigationBar = new UpdateNavigationBarApiHandler(mAndroidApplication);
        openDrawer = new OpenDrawerApiHandler(mAndroidApplication);
        closeDrawer = new CloseDrawerApiHandler(mAndroidApplication);
        updateDrawer = new UpdateDrawerApiHandler(mAndroidApplication);
        setNavigationBarStyleId = new SetNavigationBarStyleIdApiHandler(mAndroidApplication);
        setNavigationBarStyleClass = new SetNavigationBarStyleClassApiHandler(mAndroidApplication);
        addNavigationBarStyleClass = new AddNavigationBarStyleClassApiHandler(mAndroidApplication);
        setNavigationBarStyleCSS = new SetNavigationBarStyleCSSApiHandler(mAndroidApplication);
        setTabBarStyleClass = new SetTabBarStyleClassApiHandler(mAndroidApplication);
        setTabBarStyleCSS = new SetTabBarStyleCSSApiHandler(mAndroidApplication);
        setTabBarStyleId = new SetTabBarStyleIdApiHandler(mAndroidApplication);
        addTabBarStyleClass = new AddTabBarStyleClassApiHandler(mAndroidApplication);
        loadStyleTheme = new LoadStyleThemeApiHandler(mAndroidApplication);
        getApplicationState = new GetApplicationStateApiHandler(mAndroidApplication);
        // This handler gets the application here, but its call method uses only the current
        // activity from the call context and the visible flag.
        setSplashScreenVisibility = new SetSplashScreenVisibilityApiHandler(mAndroidApplication);
        popAllLayers = new PopAllLayersApiHandler(mAndroidApplication);
        replaceLayers = new ReplaceLayersApiHandler(mAndroidApplication);
        performAnimation = new PerformAnimationApiHandler(mAndroidApplication);
        // A second instance of PerformAnimationApiHandler rather than a reuse of performAnimation.
        performTransition = new PerformAnimationApiHandler(mAndroidApplication);
        dismissAlert = new DismissAlertApiHandler(mAndroidApplication);
        navigationBarTapButton = new NavigationBarTapButtonApiHandler(mAndroidApplication);
        unloadLayer = new UnloadLayerApiHandler(mAndroidApplication);
        displayTransitionHelper = new DisplayTransitionHelperApiHandler(mAndroidApplication);
        removeTransitionHelper = new RemoveTransitionHelperApiHandler(mAndroidApplication);
        // getSteroidsApplication() is called once, at construction, so getLaunchUri keeps whatever
        // object it returned at that moment.
        getLaunchUri = new GetLaunchUri(mAndroidApplication.getSteroidsApplication());
        // Enable and disable both pass true as the second argument; any difference between them
        // comes from their own classes.
        enableDrawer = new EnableDrawerApiHandler(mAndroidApplication, true);
        disableDrawer = new DisableDrawerApiHandler(mAndroidApplication, true);
        removeStaticContainerFromLayer = new RemoveStaticContainerFromLayerApiHandler(mAndroidApplication);
        performTransitionPop = new PerformTransitionPopApiHandler(mAndroidApplication);
        performTransitionPush = new PerformTransitionPushApiHandler(mAndroidApplication);
        getNavigationBarState = new GetNavigationBarStateApiHandler(mAndroidApplication);
        // Constructed with no arguments, unlike its neighbours; the one instance serves every scan
        // request for the life of this group.
        scanBarCode = new ScanBarCodeApiHandler();
        previewFile = new PreviewFileApiHandler(mAndroidApplication);
        // The gallery handler uses this application object to turn local file references into full
        // paths at call time.
        showMediaGallery = new ShowMediaGalleryApiHandler(mAndroidApplication);
        showSpinner = new ShowSpinnerApiHandler(mAndroidApplication);
        // Last assignment; once the constructor returns, every handler field holds a non-null
        // instance.
        hideSpinner = new HideSpinnerApiHandler(mAndroidApplication);
    }
}
