/*
 * Starts the sample app through AppTestBase and checks what the user first sees, then the two ways
 * a page reaches native code. One is the JSON bridge, whose answers arrive through success and
 * failure callbacks recorded in AppTestBase.EVALUATED. The other is Cordova's exec, reached
 * through the _cordovaNative JavaScript interface. Further tests drive the back key through the
 * drawer, the modal, the layer, the page history and finally the activity. Others call the web
 * view client directly to check how local URLs are served and how load errors and file choosers
 * are handled.
 */
package com.galvirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.LayersScreenView;
import com.galvirex.ui.TabScreenView;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.webview.AGWebView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.dialogs.Notification;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Start, the JSON bridge, the Cordova bridge, the back key, page loading. */
public class AppStartTest extends AppTestBase {

	@Test
	public void startShowsSplashLoadingThenTheTabsAndDrawerOfTheDescriptionStyledByNativeCss() {
		TabScreenView tabs = (TabScreenView) viewStack().getTabScreen(activeWebView());
		// The description's two tabs end up in the tab bar of the active page's screen.
		assertEquals(2, tabs.getTabBar().tabCount());
		assertTrue(activeWebView().getUrl().endsWith("index.html"));
		assertNotNull(viewStack().getDrawerViewForScreenView(activeWebView().getScreenView()));
		// android.css: tab-bar { background-color: #f7f7f7 }
		assertEquals(Color.parseColor("#f7f7f7"), ((ColorDrawable) tabs.getTabBar().getBackground()).getColor());
		// The splash lies over everything and has faded out (after 3 s).
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The splash is the last child of the root view, so it is drawn above the rest; startApp
		// has already settled 4000 ms, longer than the fade, so its alpha is 0.
		assertEquals(0f, root.getChildAt(root.getChildCount() - 1).getAlpha(), 0f);
		// The first page shows the loading view until it has loaded.
		TitleBarContainerInterface home = ((LayersScreenView) activeWebView().getScreenView()).getTopContainer();
		// No load has reported finishing until finishPageLoads runs the recorded loads through the
		// client, so the loading view is still up here.
		assertTrue(home.isLoadingBeingPresented());
		finishPageLoads();
		// One second of looper time after the finish events lets the loading view's removal
		// complete.
		settle(1000);
		assertFalse(home.isLoadingBeingPresented());
	}

	@Test
	public void bridgeAnswersThroughSuccessAndFailureCallbacks() {
		AGJsonObject path = call("getApplicationPath", "{}");
		// Only the callback kind is checked, not the path that is returned.
		assertEquals("success", path.getString("callback"));

		AGJsonObject unknown = call("noSuchMethod", "{}");
		assertEquals("failure", unknown.getString("callback"));
		// An unknown method still gets an answer, through the failure callback, carrying this
		// description.
		assertEquals("API method: noSuchMethod not found.",
				unknown.getObject("parameters").getString("errorDescription"));

		// showMediaGallery without files throws; the dispatcher answers with the failure.
		AGJsonObject thrown = call("showMediaGallery", "{}");
		assertEquals("failure", thrown.getString("callback"));
		assertNotNull(thrown.getObject("parameters").getString("errorDescription"));
		// The failed call must not have started any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cordovaExecReachesTheDialogsPluginAndFiresTheAlertEvent() {
		// A one-element array lets the anonymous handler store the event context for the
		// assertions below.
		final String[] seen = new String[1];
		// The listener goes on the shared EventService, which startApp cleared, so no listener
		// from an earlier test is present.
		EventService.getInstance().addEventListener("screenalertdidshow", new EventService.EventHandler() {
			@Override
			public void call(Object eventContext) {
				seen[0] = String.valueOf(eventContext);
			}
		});
		WebView page = innerWebView(activeWebView());
		ExposedJsApi cordova = (ExposedJsApi) shadowOf(page).getJavascriptInterface("_cordovaNative");
		// The JSON array carries message, title and button label, and cb1 is the callback id that
		// comes back in cordova.callbackFromNative.
		cordova.exec("Notification", "alert", "cb1", "[\"Hello\",\"Greeting\",\"OK\"]");
		settle(500);

		assertEquals("Greeting", Notification.getLastAlertTitleDisplayed());
		assertNotNull(seen[0]);
		// Pressing OK is what makes the plugin answer, so the success script appears only after
		// this click and the settle.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle(500);
		// true marks a successful result for callback cb1.
		assertTrue(lastScript().contains("cordova.callbackFromNative(\"cb1\",true"));

		// An unknown service answers exec itself with an error result.
		assertTrue(cordova.exec("NoSuchService", "run", "cb2", "[]").contains("cordova.callbackFromNative(\"cb2\",false"));
	}

	@Test
	public void backKeyClosesTheDrawerThenPopsLayerAndModalThenGoesBackInHistoryThenLeaves() {
		// The drawer field must be set before waitForTimers runs, because that method calls
		// computeScroll on it.
		drawer = (DrawerLayout) viewStack().getDrawerViewForScreenView(activeWebView().getScreenView()).asView();
		assertEquals("success", call("openDrawer", "{\"side\":\"left\"}").getString("callback"));
		// The drawer slides only as frames are drawn, so it is not open until waitForTimers has
		// run.
		waitForTimers();
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// The first back press is taken by the open drawer.
		pressBack();
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		// The layer opens first and the modal goes on top of it, so back must close the modal
		// before it pops the layer.
		call("openLayer", "{\"url\":\"http://localhost/about.html\"}");
		finishPageLoads();
		waitForTimers();
		call("openModal", "{\"url\":\"http://localhost/about.html\"}");
		finishPageLoads();
		waitForTimers();
		assertTrue(viewStack().hasOpenModal());
		pressBack();
		assertFalse(viewStack().hasOpenModal());
		// Closing the modal leaves the layer's about.html active; the next press pops the layer
		// back to index.html.
		assertTrue(activeWebView().getUrl().endsWith("about.html"));
		pressBack();
		assertTrue(activeWebView().getUrl().endsWith("index.html"));

		WebView page = innerWebView(activeWebView());
		// Two pushed history entries let back first return to index.html inside the page instead
		// of leaving the app.
		shadowOf(page).pushEntryToHistory("http://localhost/index.html");
		shadowOf(page).pushEntryToHistory("http://localhost/about.html");
		pressBack();
		assertEquals("http://localhost/index.html", page.getUrl());
		assertFalse(activity.isFinishing());
		pressBack();
		// With no history left to go back in, the back key finishes the activity.
		assertTrue(activity.isFinishing());

		// A destroyed page has no history to go back in, or to clear.
		AGWebView gone = (AGWebView) viewStack().createWebView("http://localhost/about.html");
		gone.destroy();
		assertFalse(gone.backHistory());
		assertFalse(gone.canGoForward());
		gone.clearCache(true);
		gone.clearHistory();
	}

	@Test
	public void localPagesAreServedFromAssetsOrStorageAndMissingOnesGetANotFoundPage() throws Exception {
		WebView page = innerWebView(activeWebView());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// URLs on localhost are intercepted by the client, and about.html is served from the app's
		// pages as text/html.
		WebResourceResponse html = client.shouldInterceptRequest(page, "http://localhost/about.html");
		assertEquals("text/html", html.getMimeType());
		assertTrue(IOUtils.toString(html.getData(), "UTF-8").contains("<title>"));

		// A file in the user files folder is served for the same kind of URL path, and its content
		// comes back unchanged.
		File stored = new File(new UserFiles(activity.getApplication()).getFullPath(), "app.js");
		FileUtils.writeStringToFile(stored, "var stored = 1;", "UTF-8");
		WebResourceResponse js = client.shouldInterceptRequest(page, "http://localhost/app.js");
		// The MIME type follows the .js extension.
		assertEquals("text/javascript", js.getMimeType());
		assertEquals("var stored = 1;", IOUtils.toString(js.getData(), "UTF-8"));

		WebResourceResponse missing = client.shouldInterceptRequest(page, "http://localhost/missing.html");
		assertEquals("text/html", missing.getMimeType());
		// A missing local file gets a generated HTML page naming the path rather than a null
		// response.
		assertTrue(IOUtils.toString(missing.getData(), "UTF-8").contains("404 Not Found</h1>/missing.html was not found."));
		// A remote host is not intercepted: null leaves the web view to load it itself.
		assertNull(client.shouldInterceptRequest(page, "http://example.com/remote.html"));

		// A folder of the application is no page either.
		new File(steroidsApp().getApplicationDescription().getApplicationFullPath()).mkdirs();
		WebResourceResponse folder = client.shouldInterceptRequest(page, "http://localhost/");
		assertTrue(IOUtils.toString(folder.getData(), "UTF-8").contains("404 Not Found</h1>/ was not found."));
	}

	@Test
	public void loadErrorsAreReportedAndTheFileInputGetsTheChosenFile() {
		final AGJsonObject[] ended = new AGJsonObject[1];
		// The handler is registered on the web view itself, not on the shared service.
		activeWebView().on("pageLoadEnded", new EventService.EventHandler() {
			@Override
			public void call(Object eventContext) {
				ended[0] = (AGJsonObject) eventContext;
			}
		});
		WebView page = innerWebView(activeWebView());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// An error reported between start and finish makes the finished load carry status FAILED.
		client.onPageStarted(page, page.getUrl(), null);
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page.getUrl());
		client.onPageFinished(page, page.getUrl());
		assertEquals("FAILED", ended[0].getString("status"));

		// There is one slot per chooser round; a slot left null shows that the callback got null
		// or was never called.
		final Uri[][] chosen = new Uri[2][];
		for (int i = 0; i < 2; i++) {
			final int n = i;
			// The lambda plays the page's ValueCallback, and FileInput supplies the chooser
			// parameters.
			shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> chosen[n] = v, new FileInput());
			// The chooser is started for a result, and the intent wrapped in its EXTRA_INTENT asks
			// for content.
			ShadowActivity.IntentForResult browser = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT,
					((Intent) browser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
			// Round 0 returns the photo with RESULT_OK; round 1 returns the same data but as
			// cancelled, which must deliver no file.
			shadowOf(activity).receiveResult(browser.intent, i == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
					new Intent().setData(Uri.parse("content://media/photo.png")));
		}
		assertEquals(Uri.parse("content://media/photo.png"), chosen[0][0]);
		assertNull(chosen[1]);
	}

	/** The drawer layout, whose slides move only as frames are drawn. */
	private DrawerLayout drawer;

	private static String lastScript() {
		// Throws if no script has been evaluated yet.
		return EVALUATED.get(EVALUATED.size() - 1);
	}

	/**
	 * Draws frames while transition ends and the page's answer to "may this layer go" wait on Timer
	 * threads, in real time.
	 */
	private void waitForTimers() {
		// Thirty rounds of 50 ms looper time plus 25 ms of real sleep, which is 1.5 s of looper
		// time and about 0.75 s of real time.
		for (int i = 0; i < 30; i++) {
			settle(50);
			// Advances the drawer's slide by one step; drawer must already be set or this throws a
			// NullPointerException.
			drawer.computeScroll();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// The interrupt is rethrown unchecked so the test fails instead of running on.
				throw new RuntimeException(e);
			}
		}
	}

	/** The back key as the activity gets it when the focused page does not take it. */
	private void pressBack() {
		waitForTimers();
		// Down and up share one DispatcherState, so the platform tracks them as a single back
		// press rather than a stray key up.
		KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
		new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
		new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
		// Waiting after the press lets the transitions it started finish before the next check.
		waitForTimers();
	}

	/**
	 * Minimal chooser parameters: open a single image file, with no capture and no title.
	 */
	private static class FileInput extends WebChromeClient.FileChooserParams {
		@Override public int getMode() { return MODE_OPEN; }
		@Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
		@Override public boolean isCaptureEnabled() { return false; }
		@Override public CharSequence getTitle() { return null; }
		@Override public String getFilenameHint() { return null; }
		@Override public Intent createIntent() { return null; }
	}
}
