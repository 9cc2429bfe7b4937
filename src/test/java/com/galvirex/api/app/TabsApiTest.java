/*
 * Sends the tab bar calls of the native API through the start page's JSON bridge and checks their
 * effect on the TabBar views, not on page state. Selecting or replacing tabs changes which web
 * view is active, so the start page's web view is captured first and later calls are sent to it
 * explicitly. Answers are compared as "callback:errorDescription" strings, so a plain success
 * reads "success:null".
 */
package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenView;
import com.galvirex.ui.tab.TabBar;
import com.galvirex.ui.tab.TabItem;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.junit.Test;

/** The tab and tab bar style API, called from a page of the start tab screen. */
public class TabsApiTest extends AppTestBase {

	private TabBar tabBar() {
		// Looked up again on every use, so it follows whichever web view is active at the time;
		// the cast requires that web view to sit on a TabScreenView.
		return ((TabScreenView) viewStack().getTabScreen(activeWebView())).getTabBar();
	}

	private String title(int i) {
		return ((TabItem) tabBar().getTabItems().get(i)).getTitle().getText().toString();
	}

	@Test
	public void tabBarIsHiddenShownSelectedUpdatedAndReplaced() {
		// After selectTab the active web view is the second tab's page, so the calls below that
		// are meant for the start page are sent to home.
		AGWebViewInterface home = activeWebView();
		TabBar bar = tabBar();
		assertEquals("success:null", result(call("hideTabBar", "{}")));
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("success:null", result(call("showTabBar", "{}")));
		assertEquals(View.VISIBLE, bar.getVisibility());

		assertEquals("success:null", result(call("selectTab", "{\"index\":1}")));
		assertEquals(bar.getTabItems().get(1), bar.getSelectedTab());
		// An unselected tab's screen is made INVISIBLE, not GONE as the hidden bar was above.
		assertEquals(View.INVISIBLE, bar.getTabItems().get(0).getScreenView().asView().getVisibility());
		assertEquals(View.VISIBLE, bar.getTabItems().get(1).getScreenView().asView().getVisibility());
		assertTrue(activeWebView().getUrl().endsWith("about.html"));

		assertEquals("success:null", result(call(home, "updateTab", "{\"index\":0,\"title\":\"Start\"}")));
		// A null entry in tabs leaves that tab as it was, so the title "Start" set just before
		// survives, as the next assertion checks.
		assertEquals("success:null", result(call(home, "updateTabs", "{\"tabs\":[null,{\"title\":\"Info\"}]}")));
		assertEquals("Start", title(0));
		assertEquals("Info", title(1));
		// A new icon keeps the selected tab selected, and a tab can lose its icon again.
		assertEquals("success:null", result(call(home, "updateTab", "{\"index\":1,\"image_path\":\"icon.png\"}")));
		TabItem selected = bar.getSelectedTab();
		assertTrue(selected.isSelected() && selected.getTitle().isSelected());
		// With the icon removed, the title must still belong directly to the tab item, which its
		// parent shows.
		selected.setTabIcon(null);
		assertEquals(selected, selected.getTitle().getParent());

		// The page that asked is replaced with its tab, so only the screen tells the outcome.
		call(home, "replaceTabs", "{\"tabs\":[{\"title\":\"One\",\"target_url\":\"http://localhost/about.html\"}]}");
		// bar is the instance captured before the replacement, so the same bar is refilled, going
		// from two tabs to one.
		assertEquals(1, bar.tabCount());
		assertEquals("One", title(0));
		// The new tab's loading view stays up until its page has loaded.
		ViewGroup pageArea = (ViewGroup) ((ViewGroup) activeWebView().getTitleBarContainer().asView()).getChildAt(1);
		assertEquals(2, pageArea.getChildCount());
		assertEquals(1f, pageArea.getChildAt(1).getAlpha(), 0f);
		finishPageLoads();
		// After the load events have run, 1500 ms of looper time lets the loading view finish
		// going away.
		settle(1500);
		assertFalse(activeWebView().getTitleBarContainer().isLoadingBeingPresented());
		assertTrue(activeWebView().getUrl().endsWith("about.html"));
	}

	@Test
	public void tabBarIsStyledByIdClassesAndInlineCss() {
		TabBar bar = tabBar();
		// android.css: #darkTabBar { background-color: #333333 }
		assertEquals("success:null", result(call("setTabBarStyleId", "{\"styleId\":\"darkTabBar\"}")));
		// The id rule's colour arrives as a plain ColorDrawable that is read directly; the inline
		// CSS set next then overrides it.
		assertEquals(Color.parseColor("#333333"), ((ColorDrawable) bar.getBackground()).getColor());
		assertEquals("success:null", result(call("setTabBarStyleCSS", "{\"styleCSS\":\"background-color: #ff0000\"}")));
		assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());

		assertEquals("success:null", result(call("addTabBarStyleClass", "{\"styleClass\":\"wide\"}")));
		assertEquals("success:null", result(call("setTabBarStyleClass", "{\"styleClass\":\"plain\"}")));
		assertEquals("success:null", result(call("addTabBarStyleClass", "{\"styleClass\":\"dark\"}")));
		// setTabBarStyleClass replaces the earlier classes, so "wide" is dropped, while
		// addTabBarStyleClass appends, giving "plain dark".
		assertEquals("plain dark", AGStyler.getStyleClass(bar));
	}

	@Test
	public void tabCallsFailOnBadIndexesAndMissingParameters() {
		// The start screen has two tabs, so only indexes 0 and 1 are valid; both 2 and -1 get the
		// same message naming the count.
		assertEquals("failure:Invalid tab index: 2. There are 2 tabs.", result(call("selectTab", "{\"index\":2}")));
		assertEquals("failure:Invalid tab index: -1. There are 2 tabs.", result(call("updateTab", "{\"index\":-1}")));
		assertEquals("failure:Missing parameter: parameters.index", result(call("selectTab", "{}")));
		// Three entries against two tabs fail at the first index past the end, 2.
		assertEquals("failure:Invalid tab index: 2. There are 2 tabs.", result(call("updateTabs", "{\"tabs\":[{},{},{}]}")));
		assertEquals("failure:Missing parameter: parameters.tabs", result(call("replaceTabs", "{}")));
		assertEquals("failure:At least one tab is required in parameters.tabs", result(call("replaceTabs", "{\"tabs\":[]}")));
		assertEquals("failure:Every entry of parameters.tabs must be an object", result(call("replaceTabs", "{\"tabs\":[1]}")));
		assertEquals("failure:Missing parameter: parameters.styleId", result(call("setTabBarStyleId", "{}")));
		// None of the failed calls changed the number of tabs.
		assertEquals(2, tabBar().tabCount());
	}
}
