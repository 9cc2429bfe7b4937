package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galvirex.api.webview.WebViewBridgeBase;
import com.galvirex.json.AGJsonObject;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.titlebar.TitleBarButton;

import org.junit.Test;

/** Job 8: the navigation bar API, called from the start tab's page under its bar titled "Home". */
public class NavigationBarApiTest extends AppTestBase {

	private TitleBarInterface bar() {
		return activeWebView().getTitleBarContainer().getTitleBar();
	}

	private static String result(AGJsonObject answer) {
		return answer.getString("callback") + ":" + answer.getString("parameters.errorDescription");
	}

	/** Sends a call naming a recurring callback "tap" too, as a page that listens to its buttons does. */
	private void sendListening(String method, String parametersJson) {
		WebViewBridgeBase bridge = (WebViewBridgeBase) shadowOf(innerWebView(activeWebView()))
				.getJavascriptInterface(WebViewBridgeBase.FRESH_ANDROID_API_BRIDGE);
		bridge.registerHandler("h");
		bridge.send("{\"method\":\"" + method + "\",\"parameters\":" + parametersJson
				+ ",\"callbacks\":{\"success\":\"ok\",\"failure\":\"no\",\"recurring\":\"tap\"}}");
		settle(500);
	}

	/** The parameters of the latest tap reported to the page, or null. */
	private static String lastTap() {
		for (int i = EVALUATED.size() - 1; i >= 0; i--) {
			if (EVALUATED.get(i).startsWith("h({\"callback\":\"tap\"")) {
				String js = EVALUATED.get(i);
				return new AGJsonObject(js.substring(2, js.length() - 1)).getObject("parameters").toString();
			}
		}
		return null;
	}

	@Test
	public void navigationBarIsHiddenShownUpdatedAndItsButtonsCallThePageBack() {
		assertEquals("Home", bar().getTitle());
		assertEquals("success:null", result(call("setNavigationBarVisibility", "{\"hidden\":true}")));
		assertEquals(View.GONE, bar().asView().getVisibility());
		assertEquals("success:null", result(call("showNavigationBar", "{\"title\":\"Shown\"}")));
		assertEquals(View.VISIBLE, bar().asView().getVisibility());
		assertEquals("Shown", bar().getTitle());

		assertEquals("success:null", result(call("updateNavigationBar",
				"{\"title\":\"Edit\",\"buttons\":{\"right\":[{\"title\":\"Save\"}]}}")));
		assertEquals("Edit", bar().getTitle());
		assertEquals("Save", ((TitleBarButton) bar().getRightButtons().get(0)).getParameters().getText());

		sendListening("setNavigationBarButtons", "{\"left\":[{\"title\":\"Menu\"}],\"right\":[{\"title\":\"Go\"}]}");
		// Left buttons are [back, Menu]: index 2 is the first right button.
		assertEquals("success:null", result(call("navigationBarTapButton", "{\"index\":2}")));
		assertEquals("{\"location\":\"right\",\"index\":0}", lastTap());
		bar().getLeftButtons().get(1).asView().performClick();
		assertEquals("{\"location\":\"left\",\"index\":0}", lastTap());

		AGJsonObject state = call("getNavigationBarState", "{}");
		assertEquals("Edit", state.getString("parameters.title"));
		assertEquals("Menu", state.getArray("parameters.buttons.left").getObject(0).getString("title"));
		assertEquals("Go", state.getArray("parameters.buttons.right").getObject(0).getString("title"));
	}

	@Test
	public void navigationBarCallsFailOnMissingParametersAndBadButtonIndexes() {
		assertEquals("failure:Parameter hidden is required", result(call("setNavigationBarVisibility", "{}")));
		assertEquals("failure:Invalid button index", result(call("navigationBarTapButton", "{\"index\":1}")));
		assertEquals("failure", call("navigationBarTapButton", "{}").getString("callback"));
		assertEquals(View.VISIBLE, bar().asView().getVisibility());
	}
}
