package com.galvirex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1, 7 and 9 rest on this: native CSS selectors, inline styles and recursion as AGStyler applies them. */
@RunWith(RobolectricTestRunner.class)
public class AGStylerTest {

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void stylesheetRulesAndInlineStylesReachViewsAndTheirChildren() {
		// a debuggable build logs the stylesheet's errors
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		AGStyler.init(RuntimeEnvironment.getApplication());
		AGStyler.loadStyleSheet("view { height: 40px }\n#bar { background-color: #ff0000 }\n"
				+ ".gone { display: none }\ntext-view { color: #00ff00 }\nimage-view { background-color: #0000ff }\n"
				+ "#bad { color }\n", "native-styles/test.css");
		assertTrue(ShadowLog.getLogsForTag(AGStyler.class.getName()).stream()
				.anyMatch(log -> log.msg.contains("Invalid declaration 'color'")));

		FrameLayout bar = new FrameLayout(RuntimeEnvironment.getApplication());
		TextView title = new TextView(bar.getContext());
		View hidden = new View(bar.getContext());
		bar.addView(title);
		bar.addView(hidden);
		AGStyler.setStyleClass(hidden, "gone");
		AGStyler.setStyleId(bar, "bar");

		assertEquals(Color.RED, background(bar));
		assertEquals(40, bar.getLayoutParams().height);
		assertEquals(Color.GREEN, title.getCurrentTextColor());
		assertNull(title.getBackground());
		assertEquals(View.GONE, hidden.getVisibility());
		assertNull(hidden.getBackground());

		AGStyler.setStyle(bar, "background-color: #123456");
		assertEquals(Color.parseColor("#123456"), background(bar));
	}
}
