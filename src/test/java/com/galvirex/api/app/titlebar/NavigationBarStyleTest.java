package com.galvirex.api.app.titlebar;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarInterface;

import org.junit.Test;

/** Job 9: the page styles its navigation bar by class, id and inline CSS through android.css. */
public class NavigationBarStyleTest extends AppTestBase {

	private int background(View view) {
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
		assertEquals("dark-bar button", AGStyler.getStyleClass(bar));
		assertEquals("dark-bar button", titleBar.getParameters().getStyleClass());

		// android.css: #separator { background-color: #dddddd } outranks the class
		assertEquals("success", call("setNavigationBarStyleId", "{\"styleId\":\"separator\"}").getString("callback"));
		assertEquals(Color.parseColor("#dddddd"), background(bar));

		assertEquals("success", call("setNavigationBarStyleCSS", "{\"styleCSS\":\"background-color: #ff0000\"}").getString("callback"));
		assertEquals(Color.RED, background(bar));
		assertEquals("background-color: #ff0000", titleBar.getParameters().getStyleCSS());
	}
}
