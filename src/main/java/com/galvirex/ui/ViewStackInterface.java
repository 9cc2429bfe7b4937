/*
 * Declares the view stack that screens and title bar containers call back into: presenting and
 * removing screens and modals with Async results, tracking the active screen, container and web
 * view, and reporting transition state. It also holds preloaded containers keyed by a string id,
 * creates web views, containers and screen views, and loads native CSS. Shared helpers cover the
 * loading view, spinner, dialog, image loading and delayed callbacks. Key events can be delegated
 * to it, and an EventDelegateResult reports the outcome.
 */
package com.galvirex.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvirex.app.EventDelegateResult;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import java.util.List;
import java.util.Map;

public interface ViewStackInterface {

	/**
	 * Interface fields are implicitly public static final, so these are shared constants: a CSS
	 * file name and a folder prefix.
	 */
	static final String ANDROID_CSS = "android.css";
	static final String NATIVE_STYLES = "native-styles/";

	Async removeScreen(ScreenViewInterface screenView);
	Async removeScreen(ScreenViewInterface screenView, AnimationOptions animationOptions);

	void notifyScreenRemoved(ScreenViewInterface screenView);
	void dismissInitialView();
	void showInitialView();
	void notifyContainerRemoved(TitleBarContainerInterface layerContainer);

	/**
	 * TitleBarContainerView adds the returned view to its own frame and removes it again once it
	 * has faded out.
	 */
	View getLoadingView();

	void broadcastToAllWebViews(String jsString);

	void notifyTransitionEndedAfterDelay();
	void notifyTransitionStarted();
	void notifyTransitionEnded();
	boolean isTransitionInProgress();

	ScreenViewInterface getActiveScreen();
	void notifyActiveScreen(ScreenViewInterface activeScreenView);
	void notifyActiveContainer(TitleBarContainerInterface titleBarContainer);
	AGWebViewInterface getActiveWebView();

	/**
	 * Preloads are keyed by id; the two overloads take the extra parameters as an AGJsonObject or
	 * as a plain Map.
	 */
	TitleBarContainerInterface preLoadWebView(String id, String webviewURL, AGJsonObject extraParameters);
	TitleBarContainerInterface preLoadWebView(String id, String webviewURL, Map extraParameters);
	TitleBarContainerInterface getPreLoaded(String id);
	void preLoadWebViews( List<Map<String, Object>> preloadList);
	Map<String, TitleBarContainerInterface> getPreLoadedWebViews();
	boolean preLoadedExists(String id);
	boolean isPreLoaded(TitleBarContainerInterface webViewContainer);
	void addPreLoadedWebView(String id, TitleBarContainerInterface webViewContainer);
	boolean isInUse(TitleBarContainerInterface webViewContainer);
	/**
	 * With the flag set the web view is discarded and dropped from the preload set; without it a
	 * preloaded web view is kept and any other is discarded.
	 */
	void discardOrKeepWebView(AGWebViewInterface webView, boolean removePreloads);

	boolean isInitialViewOpen();

	Async replaceTabs(TabScreenViewInterface activeTabScreen, AGJsonArray tabsJsonArray);

	TabScreenViewInterface getTabScreen(AGWebViewInterface webView);
	boolean hasTabScreen(AGWebViewInterface webView);
	TabScreenViewInterface getTabScreen(LayersScreenViewInterface layersScreenView);

	DrawerScreenViewInterface getDrawerViewForScreenView(ScreenViewInterface screenView);
	LayersScreenViewInterface getCenterLayerForDrawer(DrawerScreenViewInterface drawerScreenView);

	AGWebViewInterface createWebView(String webviewURL);
	TitleBarContainerInterface createTitleBarContainer(AGWebViewInterface newWebView);
	TabScreenViewInterface createTabScreenView();
	LayersScreenViewInterface createLayersScreenView();

	void preRenderWebView(AGWebViewInterface webView);
	void preRenderContainer(TitleBarContainerInterface staticSelf);

	void loadNativeCssFromContent(String content, String fileName);
	void loadNativeCss(String fileName);
	void updateStyles();

	Dialog getDialog();
	void setDialog(Dialog dialog);

	void showSpinner(String text);
	void hideSpinner();
	void destroy();

	void liveReloadAllWebViews();

	Async presentScreen(ScreenViewInterface screenView);
	Async presentScreen(ScreenViewInterface screenView, AnimationOptions animationOptions);
	Async presentModal(TitleBarContainerInterface titleBarContainer);

	Async closeTopModal(boolean animated);
	Async closeAllModal(boolean animated);
	boolean hasOpenModal();

	ImageView loadImageView(String imagePath);

	/**
	 * TitleBarContainerView's delayed hideLoading uses this to run its callback after the given
	 * number of milliseconds.
	 */
	void afterDelay(int timeoutInMilliseconds, Runnable callback);

	EventDelegateResult delegateOnKeyDown(int keyCode, KeyEvent event);
	EventDelegateResult delegateOnKeyUp(int keyCode, KeyEvent event);
}
