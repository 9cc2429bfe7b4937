/*
 * Tests the screen API: layers, preloaded layers, modals, drawers, the initial view, animations
 * and transition helpers, plus each call's failure messages. Every call goes through one helper
 * that sends it, then lets simulated time, page loads and real-time timers run until the answer
 * arrives and no transition is in progress. Each test first waits for the start page to finish
 * loading, since it only calls the API once loaded.
 */
package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.titlebar.TitleBarView;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.junit.Test;

/** Layers, modals, drawers, initial view, animations and transitions. */
public class ScreenApiTest extends AppTestBase {

	private static final String ABOUT = "http://localhost/about.html";

	@Test
	public void layersOpenPopReplaceAndPreload() {
		AGWebViewInterface home = loadedHome();
		LayersScreenViewInterface layers = (LayersScreenViewInterface) home.getScreenView();
		// Preloading gives no immediate answer; the call is answered once the preloaded page
		// finishes loading.
		assertNull(call(home, "preloadLayer", "{\"id\":\"p1\",\"url\":\"" + ABOUT + "\"}"));
		AGWebViewInterface preloaded = viewStack().getPreLoaded("p1").getWebView();
		finishPageLoads();
		assertEquals("success", answer(lastCallNumber()).getString("callback"));

		succeeds(home, "openLayer", "{\"id\":\"p1\"}");
		assertSame(preloaded, activeWebView());
		succeeds(home, "openLayer", "{\"url\":\"http://localhost/index.html\"}");
		// Home, the opened preloaded layer and the new layer make 3.
		assertEquals(3, layers.countViews());
		succeeds(home, "popLayer", "{}");
		assertSame(preloaded, activeWebView());
		succeeds(home, "openLayer", "{\"url\":\"http://localhost/index.html\"}");
		succeeds(home, "popAllLayers", "{}");
		// Only home remains, and its title bar is shown again.
		assertEquals(1, layers.countViews());
		assertSame(home, activeWebView());
		assertEquals(View.VISIBLE, home.getTitleBarContainer().asView().getVisibility());

		succeeds(home, "unloadLayer", "{\"id\":\"p1\"}");
		assertNull(viewStack().getPreLoaded("p1"));
		// Replacing leaves a single layer at the given URL.
		succeeds(home, "replaceLayers", "{\"url\":\"" + ABOUT + "\"}");
		assertEquals(1, layers.countViews());
		assertEquals(ABOUT, layers.getTopContainer().getWebView().getUrl());
	}

	@Test
	public void layerCallsFailOnMissingUnknownOrShownLayers() {
		AGWebViewInterface home = loadedHome();
		assertEquals("No layers are open", fails(home, "popLayer", "{}"));
		assertEquals("WebView location is required for non-preloaded webviews.", fails(home, "openLayer", "{}"));
		assertEquals("The location parameter is required.", fails(home, "preloadLayer", "{\"id\":\"p1\"}"));
		call(home, "preloadLayer", "{\"id\":\"p1\",\"url\":\"" + ABOUT + "\"}");
		assertEquals("A preloaded layer with this identifier already exists",
				fails(home, "preloadLayer", "{\"id\":\"p1\",\"url\":\"" + ABOUT + "\"}"));
		assertEquals("No preloaded layer found with id: nope", fails(home, "unloadLayer", "{\"id\":\"nope\"}"));
		assertEquals("No preloaded layer found with id: nope", fails(home, "replaceLayers", "{\"id\":\"nope\"}"));
		succeeds(home, "openLayer", "{\"id\":\"p1\"}");
		// p1 is now shown as a layer, so it cannot be unloaded.
		assertEquals("Cannot unload a layer that is in use.", fails(home, "unloadLayer", "{\"id\":\"p1\"}"));
	}

	@Test
	public void modalsOpenOverTheAppAndClose() {
		AGWebViewInterface home = loadedHome();
		succeeds(home, "openModal", "{\"url\":\"" + ABOUT + "\"}");
		AGWebViewInterface modal = activeWebView();
		assertEquals(ABOUT, modal.getUrl());
		assertTrue(viewStack().hasOpenModal());
		// A modal sits over the app, outside any drawer.
		assertNull(viewStack().getDrawerViewForScreenView(modal.getScreenView()));
		succeeds(modal, "openModal", "{\"url\":\"http://localhost/index.html\"}");
		// closeModal removes only the top modal, whichever page calls it.
		succeeds(home, "closeModal", "{}");
		assertSame(modal, activeWebView());

		succeeds(modal, "openModal", "{\"url\":\"http://localhost/index.html\"}");
		succeeds(home, "closeAllModal", "{}");
		assertFalse(viewStack().hasOpenModal());
		assertSame(home, activeWebView());
		assertEquals("No modals are open", fails(home, "closeModal", "{}"));
	}

	@Test
	public void drawerOpensClosesUpdatesAndDisablesASide() {
		AGWebViewInterface home = loadedHome();
		DrawerLayout drawer = (DrawerLayout) viewStack().getDrawerViewForScreenView(home.getScreenView()).asView();
		succeeds(home, "openDrawer", "{\"side\":\"left\"}");
		// Robolectric draws no frames, so the slide is stepped by hand.
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		succeeds(home, "closeDrawer", "{}");
		slide(drawer);
		assertFalse(drawer.isDrawerVisible(Gravity.LEFT));

		// An open called back before it ends settles closed; the next open still tells it will show.
		final int[] willShow = new int[1];
		EventService.getInstance().addEventListener("drawerwillshow", new EventService.EventHandler() {
			@Override
			public void call(Object eventContext) {
				willShow[0]++;
			}
		});
		// Sent without waiting, then advanced 50 ms and one scroll step, so the drawer is
		// mid-slide when the close arrives.
		send(home, "openDrawer", "{\"side\":\"left\"}");
		settle(50);
		drawer.computeScroll();
		succeeds(home, "closeDrawer", "{}");
		slide(drawer);
		succeeds(home, "openDrawer", "{\"side\":\"left\"}");
		slide(drawer);
		// Counts the interrupted open and the last one; the first open ran before the listener was
		// added.
		assertEquals(2, willShow[0]);
		succeeds(home, "closeDrawer", "{}");
		slide(drawer);

		succeeds(home, "disableDrawer", "{\"side\":\"left\"}");
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
		assertEquals("Left Drawer side is disabled", fails(home, "openDrawer", "{\"side\":\"left\"}"));
		// The side is accepted in upper case.
		succeeds(home, "enableDrawer", "{\"side\":\"LEFT\"}");
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));

		call(home, "preloadLayer", "{\"id\":\"d2\",\"url\":\"" + ABOUT + "\"}");
		succeeds(home, "updateDrawer", "{\"left\":{\"id\":\"d2\"}}");
		// The preloaded view's grandparent is the drawer, so it now serves as the left drawer.
		assertSame(drawer, viewStack().getPreLoaded("d2").asView().getParent().getParent());
	}

	@Test
	public void drawerCallsFailOnBadSidesUnknownViewsAndOutsideTheDrawer() {
		AGWebViewInterface home = loadedHome();
		assertEquals("Side parameter must be either left or right.", fails(home, "disableDrawer", "{\"side\":\"top\"}"));
		assertEquals("Invalid side parameter: top", fails(home, "openDrawer", "{\"side\":\"top\"}"));
		assertEquals("No preloaded layer found with id: nope", fails(home, "updateDrawer", "{\"right\":{\"id\":\"nope\"}}"));
		succeeds(home, "openModal", "{\"url\":\"" + ABOUT + "\"}");
		// The active view is the modal, which has no drawer.
		assertEquals("No drawer available for this webView.", fails(activeWebView(), "openDrawer", "{\"side\":\"left\"}"));
	}

	@Test
	public void initialViewCallsFailWithoutOne() {
		AGWebViewInterface home = loadedHome();
		assertEquals("No InitialView available.", fails(home, "showInitialView", "{}"));
	}

	@Test
	public void animationAndTransitionHelperEndWithAnEvent() {
		AGWebViewInterface home = loadedHome();
		TitleBarContainerInterface container = home.getTitleBarContainer();
		succeeds(home, "performAnimation", "{\"transition\":\"fade\",\"curve\":\"easeIn\",\"duration\":0.2}");
		// The last call's recurring callback carries the animationEnded event.
		assertTrue(animationEnded());
		succeeds(home, "displayTransitionHelper", "{\"transition\":\"slideFromTop\"}");
		assertTrue(container.isLoadingBeingPresented() && animationEnded());
		succeeds(home, "removeTransitionHelper", "{}");
		assertTrue(!container.isLoadingBeingPresented() && animationEnded());
	}

	@Test
	public void transitionPushIsPoppedAndItsCopyRemoved() {
		AGWebViewInterface home = loadedHome();
		TitleBarContainerInterface container = home.getTitleBarContainer();
		LayersScreenViewInterface layers = container.getLayersScreenView();
		succeeds(home, "performTransitionPush", "{\"transition\":\"slideFromLeft\",\"navigationBar\":{\"title\":\"Pushed\"}}");
		assertTrue(animationEnded());
		assertEquals(2, layers.countViews());
		assertEquals("Pushed", container.getTitleBar().getTitle());

		succeeds(home, "performTransitionPop", "{}");
		assertEquals(1, layers.countViews());
		assertEquals("Home", container.getTitleBar().getTitle());
		// After the pop the static copy of the container is still in the view stack until removed.
		assertTrue(viewStack().isInUse(container.getStaticCopy()));
		succeeds(home, "removeStaticContainerFromLayer", "{}");
		assertNull(container.getStaticCopy());
		// A bar not laid out yet has no picture to copy.
		assertNull(new TitleBarView(activity).createSnapShot().getDrawable());
	}

	@Test
	public void animationAndTransitionCallsFailOnBadInputAndState() {
		AGWebViewInterface home = loadedHome();
		assertEquals("Parameter curve is required", fails(home, "performTransition", "{\"transition\":\"fade\",\"duration\":1}"));
		assertEquals("This transition is not supported",
				fails(home, "performAnimation", "{\"transition\":\"spin\",\"curve\":\"linear\",\"duration\":1}"));
		assertEquals("Transition helper is not being displayed!", fails(home, "removeTransitionHelper", "{}"));
		succeeds(home, "displayTransitionHelper", "{}");
		assertEquals("Transition helper is already being displayed!", fails(home, "displayTransitionHelper", "{}"));

		assertEquals("No transition to pop.", fails(home, "performTransitionPop", "{}"));
		assertEquals("No static container to remove.", fails(home, "removeStaticContainerFromLayer", "{}"));
		assertEquals("Parameter duration must be a number", fails(home, "performTransitionPush", "{\"duration\":\"x\"}"));
		succeeds(home, "performTransitionPush", "{}");
		succeeds(home, "performTransitionPop", "{}");
		// The previous pop left its static copy in place, which blocks a new push.
		assertEquals("The static container of the previous transition must be removed first.",
				fails(home, "performTransitionPush", "{}"));
		succeeds(home, "openLayer", "{\"url\":\"" + ABOUT + "\"}");
		// home is no longer the top layer after openLayer.
		assertEquals("Transitions can only be performed on the top layer.", fails(home, "performTransitionPush", "{}"));

		// A page whose web view is in no container fails to animate and leaves no transition open.
		String fade = "{\"transition\":\"fade\",\"curve\":\"easeIn\",\"duration\":0.2}";
		// A fresh web view outside any container; the next call shows the failure left no
		// transition running.
		assertNotNull(fails(viewStack().createWebView(ABOUT), "performAnimation", fade));
		succeeds(activeWebView(), "performAnimation", fade);
	}

	/** The active page, loaded as it is when it calls the API (loading covers it until then). */
	private AGWebViewInterface loadedHome() {
		finishPageLoads();
		settle(1000);
		return activeWebView();
	}

	/** Lets the drawer slide to its end, as frames drawn would (Robolectric draws none). */
	private void slide(DrawerLayout drawer) {
		// 20 steps of 50 ms let the slide run a simulated second.
		for (int i = 0; i < 20; i++) {
			drawer.computeScroll();
			settle(50);
		}
	}

	private void succeeds(AGWebViewInterface webView, String method, String parametersJson) {
		assertEquals(method, "success", answered(webView, method, parametersJson).getString("callback"));
	}

	private String fails(AGWebViewInterface webView, String method, String parametersJson) {
		return error(answered(webView, method, parametersJson));
	}

	/** Whether the last call's recurring callback told the page that its animation ended. */
	private static boolean animationEnded() {
		// Matched as text over the callback list, so the event may appear among other recurring
		// results.
		return recurring(lastCallNumber()).toString().contains("{\"event\":\"animationEnded\"}");
	}

	/**
	 * Sends a call, then waits for the answer and the transition's end: a web view's veto
	 * (canRemoveFromStack) and the end of a transition come from java.util.Timer, in real time.
	 */
	private AGJsonObject answered(AGWebViewInterface webView, String method, String parametersJson) {
		int n = send(webView, method, parametersJson);
		// Advances simulated time first, then finishes page loads the call may have started.
		settle(1000);
		finishPageLoads();
		// Polls because the answer and the transition's end can come from real-time timers.
		await(() -> answer(n) != null && !viewStack().isTransitionInProgress());
		AGJsonObject answer = answer(n);
		assertNotNull(method + " got no answer", answer);
		return answer;
	}
}
