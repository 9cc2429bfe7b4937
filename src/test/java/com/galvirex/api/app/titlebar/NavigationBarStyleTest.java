/*
 * Sends the navigation bar style calls through the bridge and reads their effect from the title
 * bar's view and from the text views of the tabs, the title and the buttons. Colours are compared
 * as ints, and backgrounds are read from the ColorDrawable that the styling sets. The title bar's
 * parameters are checked as well, so the class list and inline CSS that the calls set are kept on
 * the title bar as well as shown by the view.
 */
package com.galvirex.api.app.titlebar;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenView;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.tab.TabItem;
import com.galvirex.ui.titlebar.TitleBarButtonBase;

import org.junit.Test;

/**
 * The page styles its navigation bar by class, id and inline CSS through android.css, and
 * text colours reach the labels of the tabs and the navigation bar.
 */
public class NavigationBarStyleTest extends AppTestBase {

	private int background(View view) {
		// Assumes the styled background is a plain ColorDrawable; a drawable of any other type
		// fails the cast.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void navigationBarTakesClassIdAndInlineStyles() {
		TitleBarInterface titleBar = activeWebView().getTitleBarContainer().getTitleBar();
		View bar = titleBar.asView();

		// android.css: .dark-bar { background-color: #333333 }
		assertEquals("success", call("setNavigationBarStyleClass", "{\"styleClass\":\"dark-bar\"}").getString("callback"));
		assertEquals(Color.parseColor("#333333"), background(bar));

		assertEquals("success", call("addNavigationBarStyleClass", "{\"styleClass\":\"button\"}").getString("callback"));
		// Adding keeps the class already set, so the space-separated list grows in call order, and
		// the parameters hold the same list as the view.
		assertEquals("dark-bar button", AGStyler.getStyleClass(bar));
		assertEquals("dark-bar button", titleBar.getParameters().getStyleClass());

		// android.css: #separator { background-color: #dddddd } outranks the class
		assertEquals("success", call("setNavigationBarStyleId", "{\"styleId\":\"separator\"}").getString("callback"));
		assertEquals(Color.parseColor("#dddddd"), background(bar));

		assertEquals("success", call("setNavigationBarStyleCSS", "{\"styleCSS\":\"background-color: #ff0000\"}").getString("callback"));
		// The inline CSS wins over both the id rule and the class rule, and it is kept verbatim in
		// the parameters.
		assertEquals(Color.RED, background(bar));
		assertEquals("background-color: #ff0000", titleBar.getParameters().getStyleCSS());
	}

	@Test
	public void textColorsReachTabLabelsNavigationBarTitleAndButtonTexts() {
		TabItem homeTab = (TabItem) ((TabScreenView) viewStack().getTabScreen(activeWebView())).getTabBar().getTabItems().get(0);
		// android.css: #homeTab, #aboutTab { color: #1a73e8 }
		assertEquals(Color.parseColor("#1a73e8"), homeTab.getTitle().getCurrentTextColor());

		TitleBarInterface titleBar = activeWebView().getTitleBarContainer().getTitleBar();
		// android.css: navigation-bar { color: #202124 }, then #lightBar { color: #ffffff }
		assertEquals(Color.parseColor("#202124"), titleBar.getTitleTextView().getCurrentTextColor());
		assertEquals("success", call("setNavigationBarStyleId", "{\"styleId\":\"lightBar\"}").getString("callback"));
		// The id rule's colour overrides the element rule for navigation-bar, and the inline CSS
		// on the next call overrides both.
		assertEquals(Color.WHITE, titleBar.getTitleTextView().getCurrentTextColor());
		assertEquals("success", call("setNavigationBarStyleCSS", "{\"styleCSS\":\"color: #ff0000\"}").getString("callback"));
		assertEquals(Color.RED, titleBar.getTitleTextView().getCurrentTextColor());

		// android.css: .button { color: #1a73e8 }
		call("setNavigationBarButtons", "{\"right\":[{\"title\":\"Go\"}]}");
		// The first right button's main view is cast to TextView, which holds for this button
		// since it was given only a title.
		View go = ((TitleBarButtonBase) titleBar.getRightButtons().get(0)).getMainView();
		assertEquals(Color.parseColor("#1a73e8"), ((TextView) go).getCurrentTextColor());
	}
}
