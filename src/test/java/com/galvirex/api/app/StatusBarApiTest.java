/*
 * Drives the hideStatusBar and showStatusBar bridge calls on the running activity and checks only
 * the FLAG_FULLSCREEN bit of the window's layout flags, so no other window flag can change the
 * result.
 */
package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import com.galvirex.testing.AppTestBase;

import org.junit.Test;

/** The status bar API sets and clears the activity window's fullscreen flag. */
public class StatusBarApiTest extends AppTestBase {

	private int fullscreen() {
		// The mask yields either 0 or exactly FLAG_FULLSCREEN, which are the two values the
		// assertions compare against.
		return activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

	@Test
	public void statusBarIsHiddenAndShownThroughTheWindowFlags() {
		assertEquals(0, fullscreen());
		assertEquals("success", call("hideStatusBar", "{}").getString("callback"));
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullscreen());
		assertEquals("success", call("showStatusBar", "{}").getString("callback"));
		assertEquals(0, fullscreen());
		assertEquals("success", call("setupStatusBarOnTap", "{}").getString("callback"));
	}
}
