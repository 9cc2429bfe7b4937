package com.galvirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galvirex.json.AGJsonObject;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.TabScreenView;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.apache.cordova.dialogs.Notification;
import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 2, 3, 22 and 23: start, the JSON bridge, the Cordova bridge, the back key, page loading. */
public class AppStartTest extends AppTestBase {

	@Test
	public void startShowsTheTabsOfTheDescriptionStyledByNativeCss() {
		TabScreenView tabs = (TabScreenView) viewStack().getTabScreen(activeWebView());
		assertEquals(2, tabs.getTabBar().tabCount());
		assertTrue(activeWebView().getUrl().endsWith("index.html"));
		// android.css: tab-bar { background-color: #f7f7f7 }
		assertEquals(Color.parseColor("#f7f7f7"), ((ColorDrawable) tabs.getTabBar().getBackground()).getColor());
	}

	@Test
	public void bridgeAnswersThroughSuccessAndFailureCallbacks() {
		AGJsonObject path = call("getApplicationPath", "{}");
		assertEquals("success", path.getString("callback"));

		AGJsonObject unknown = call("noSuchMethod", "{}");
		assertEquals("failure", unknown.getString("callback"));
		assertEquals("API method: noSuchMethod not found.",
				unknown.getObject("parameters").getString("errorDescription"));
	}

	@Test
	public void cordovaExecReachesTheDialogsPluginAndFiresTheAlertEvent() {
		final String[] seen = new String[1];
		com.galvirex.event.EventService.getInstance().addEventListener("screenalertdidshow",
				new com.galvirex.event.EventService.EventHandler() {
					@Override
					public void call(Object eventContext) {
						seen[0] = String.valueOf(eventContext);
					}
				});
		WebView page = innerWebView(activeWebView());
		ExposedJsApi cordova = (ExposedJsApi) shadowOf(page).getJavascriptInterface("_cordovaNative");
		cordova.exec("Notification", "alert", "cb1", "[\"Hello\",\"Greeting\",\"OK\"]");
		settle(500);

		assertEquals("Greeting", Notification.getLastAlertTitleDisplayed());
		assertNotNull(seen[0]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle(500);
		assertTrue(EVALUATED.get(EVALUATED.size() - 1).contains("cordova.callbackFromNative(\"cb1\",true"));
	}

	@Test
	public void backKeyPopsALayerBeforeLeaving() throws InterruptedException {
		AGJsonObject opened = call("openLayer", "{\"url\":\"http://localhost/about.html\"}");
		assertEquals("success", opened.getString("callback"));
		AGWebViewInterface layer = activeWebView();
		assertTrue(layer.getUrl().endsWith("about.html"));
		// The transition ends, and the page's veto of a pop times out, on java.util.Timer: real time.
		Thread.sleep(400);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle(500);
		Thread.sleep(400);
		settle(1500);
		assertTrue(activeWebView().getUrl().endsWith("index.html"));
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void localPagesAreServedFromAssetsWithTheirContentType() {
		WebView page = innerWebView(activeWebView());
		WebResourceResponse html = shadowOf(page).getWebViewClient()
				.shouldInterceptRequest(page, "http://localhost/about.html");
		assertEquals("text/html", html.getMimeType());
		WebResourceResponse missing = shadowOf(page).getWebViewClient()
				.shouldInterceptRequest(page, "http://localhost/missing.html");
		assertNull(missing == null ? null : (missing.getStatusCode() == 200 ? missing : null));
	}
}
