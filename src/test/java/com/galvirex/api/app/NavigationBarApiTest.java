/*
 * Tests the navigation bar calls from the start tab's page: hiding, showing, updating, button
 * taps, reading the state and failures. Results are read as "callback:value" strings, and button
 * taps reach the page through the recurring callback of the call that set the buttons.
 */
package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galvirex.json.AGJsonObject;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.titlebar.TitleBarButton;

import org.junit.Test;

/** The navigation bar API, called from the start tab's page under its bar titled "Home". */
public class NavigationBarApiTest extends AppTestBase {

	private TitleBarInterface bar() {
		// Looked up again on each use rather than kept, so every check reads the bar shown at that
		// moment.
		return activeWebView().getTitleBarContainer().getTitleBar();
	}

	@Test
	public void navigationBarIsHiddenShownUpdatedAndItsButtonsCallThePageBack() {
		assertEquals("Home", bar().getTitle());
		// showNavigationBar below makes the bar visible again and takes a new title in the same
		// call.
		assertEquals("success:null", result(call("setNavigationBarVisibility", "{\"hidden\":true}")));
		assertEquals(View.GONE, bar().asView().getVisibility());
		assertEquals("success:null", result(call("showNavigationBar", "{\"title\":\"Shown\"}")));
		assertEquals(View.VISIBLE, bar().asView().getVisibility());
		assertEquals("Shown", bar().getTitle());

		assertEquals("success:null", result(call("updateNavigationBar",
				"{\"title\":\"Edit\",\"buttons\":{\"right\":[{\"title\":\"Save\"}]}}")));
		assertEquals("Edit", bar().getTitle());
		assertEquals("Save", ((TitleBarButton) bar().getRightButtons().get(0)).getParameters().getText());

		// The page listens to its buttons through the call's recurring callback.
		call("setNavigationBarButtons", "{\"left\":[{\"title\":\"Menu\"}],\"right\":[{\"title\":\"Go\"}]}");
		int buttons = lastCallNumber();
		// Left buttons are [back, Menu]: index 2 is the first right button.
		assertEquals("success:null", result(call("navigationBarTapButton", "{\"index\":2}")));
		// Left index 1 is Menu, reported as left index 0 since the back button is not counted in
		// the event.
		bar().getLeftButtons().get(1).asView().performClick();
		// Events are recorded in the order the taps happened: the right button first, then Menu.
		assertEquals("[{\"location\":\"right\",\"index\":0}, {\"location\":\"left\",\"index\":0}]",
				recurring(buttons).toString());

		AGJsonObject state = call("getNavigationBarState", "{}");
		assertEquals("Edit", state.getString("parameters.title"));
		assertEquals("Menu", state.getArray("parameters.buttons.left").getObject(0).getString("title"));
		assertEquals("Go", state.getArray("parameters.buttons.right").getObject(0).getString("title"));

		bar().setTitle("Set");
		// Setting the title keeps its text view as a direct child of the bar.
		assertEquals(bar(), bar().getTitleTextView().getParent());
	}

	@Test
	public void navigationBarCallsFailOnMissingParametersAndBadButtonIndexes() {
		assertEquals("failure:Parameter hidden is required", result(call("setNavigationBarVisibility", "{}")));
		// Index 1 is rejected with this message.
		assertEquals("failure:Invalid button index", result(call("navigationBarTapButton", "{\"index\":1}")));
		assertEquals("failure", call("navigationBarTapButton", "{}").getString("callback"));
		// The failed visibility call left the bar as it was.
		assertEquals(View.VISIBLE, bar().asView().getVisibility());
	}
}
