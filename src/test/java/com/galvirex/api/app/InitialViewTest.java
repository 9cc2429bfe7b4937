package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvirex.android.application.AGAndroidApplication;
import com.galvirex.app.ApplicationDescription;
import com.galvirex.json.AGJsonObject;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * An app whose description names an initial view. The sample has none (it would show
 * before the tabs other tests expect), so the description is given one before the launcher
 * activity starts, as a settings file overlays application.json.
 */
public class InitialViewTest extends AppTestBase {

	@Override
	@Before
	public void startApp() {
		// The order matters: the application is loaded, its description is given the initial view,
		// and only then is the activity started.
		AGAndroidApplication app = (AGAndroidApplication) RuntimeEnvironment.getApplication();
		app.loadSteroidsApplication();
		((ApplicationDescription) app.getSteroidsApplication().getApplicationDescription()).loadApplicationJson(
				new AGJsonObject("{\"initialView\":{\"id\":\"intro\",\"location\":\"http://localhost/about.html\"}}"));
		// Starting the activity earlier would show the tabs first and the initial view would never
		// be the first screen.
		super.startApp();
	}

	@Test
	public void initialViewShowsFirstIsDismissedToTheTabsAndShownAgain() throws InterruptedException {
		AGWebViewInterface initial = activeWebView();
		assertTrue(viewStack().isInitialViewOpen());
		assertTrue(initial.getUrl().endsWith("about.html"));
		assertNull(viewStack().getTabScreen(initial));
		// Showing the initial view while it is open is refused rather than stacked.
		assertEquals("Initial view is already open.", error(call("showInitialView", "{}")));

		assertEquals("success", call("dismissInitialView", "{}").getString("callback"));
		settleInRealTime();
		assertFalse(viewStack().isInitialViewOpen());
		assertNotNull(viewStack().getTabScreen(activeWebView()));
		assertTrue(activeWebView().getUrl().endsWith("index.html"));
		assertEquals("Initial view is not open.", error(call("dismissInitialView", "{}")));

		assertEquals("success", call("showInitialView", "{}").getString("callback"));
		settleInRealTime();
		assertTrue(viewStack().isInitialViewOpen());
		// The same web view instance comes back; showing the view again does not create a new
		// page.
		assertSame(initial, activeWebView());
		assertNull(viewStack().getPreLoaded("leftDrawer"));
	}

	/** The removed screen's layers are popped after a java.util.Timer's 300 ms, in real time. */
	private void settleInRealTime() throws InterruptedException {
		// Twelve rounds of 50 ms sleep give 600 ms of real time, twice the 300 ms timer, and each
		// settle runs what the timer posted.
		for (int i = 0; i < 12; i++) {
			Thread.sleep(50);
			settle(200);
		}
	}
}
