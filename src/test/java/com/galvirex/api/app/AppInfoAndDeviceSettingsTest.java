/*
 * Calls app API methods through the test base and checks their answers and side effects. These
 * cover paths, locale, edge mode, endpoint, state and launch uri, window flags, orientation,
 * splash visibility and native restyling by theme. The last test checks that missing or unknown
 * parameters fail with exact messages and leave the requested orientation unchanged.
 */
package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvirex.app.ApplicationDescription;
import com.galvirex.json.AGJsonObject;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.TabScreenView;

import org.junit.Test;

import java.io.File;
import java.util.Locale;

/** App info, device settings, native CSS themes. */
public class AppInfoAndDeviceSettingsTest extends AppTestBase {

	/**
	 * Fails with the method name as message unless the answer's callback is "success", then
	 * returns only its parameters object.
	 */
	private AGJsonObject result(String method, String parametersJson) {
		AGJsonObject answer = call(method, parametersJson);
		assertEquals(method, "success", answer.getString("callback"));
		return answer.getObject("parameters");
	}

	/**
	 * Hands the raw answer to the inherited error overload.
	 */
	private String error(String method, String parametersJson) {
		return error(call(method, parametersJson));
	}

	@Test
	public void appInfoAnswersPathsLocaleEdgeModeEndpointLaunchUriAndState() {
		AGJsonObject paths = result("getApplicationPath", "{}");
		assertTrue(paths.getString("applicationFullPath").endsWith("steroids/build"));
		assertEquals(new File(activity.getFilesDir(), "UserFiles").getPath(), paths.getString("userFilesFullPath"));
		assertEquals(Locale.getDefault().toLanguageTag(), result("getUserLocale", "{}").getString("locale"));
		// Edge mode is false first and true once FLAG_LAYOUT_NO_LIMITS is added, so each call
		// reads the current window flags.
		assertFalse(result("getEdgeMode", "{}").getBoolean("edgeToEdge"));
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		assertTrue(result("getEdgeMode", "{}").getBoolean("edgeToEdge"));
		ApplicationDescription description = (ApplicationDescription) steroidsApp().getApplicationDescription();
		assertEquals(description.getBaseUri(), result("getEndpointURL", "{}").getString("endpointURL"));
		assertEquals("active", result("getApplicationState", "{}").getString("state"));

		// Before any VIEW intent the call fails; after newIntent delivers the uri, the same string
		// comes back unchanged.
		assertEquals("Application has not been started via a custom URI scheme.", error("getLaunchUri", "{}"));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("galvirex://open/item?id=7")));
		assertEquals("galvirex://open/item?id=7", result("getLaunchUri", "{}").getString("uri"));
	}

	@Test
	public void deviceSettingsChangeTheWindowOrientationAndSplash() {
		result("setSleepDisabled", "{\"disabled\":true}");
		// Tests the single FLAG_KEEP_SCREEN_ON bit, so other window flags do not affect the check.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		result("setSleepDisabled", "{\"disabled\":false}");
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		result("setOrientation", "{\"orientation\":\"landscapeLeft\"}");
		// "landscapeLeft" maps to SCREEN_ORIENTATION_LANDSCAPE.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		// These two calls are only checked to succeed; their effects are not asserted.
		result("updateKeyboard", "{}");
		result("setWebViewBounceShadowVisibility", "{\"visible\":false}");

		result("setSplashScreenVisibility", "{\"visible\":true}");
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The splash is expected as the last child of the content root, drawn above its siblings.
		View splash = root.getChildAt(root.getChildCount() - 1);
		assertTrue(splash instanceof ImageView && splash.isShown() && splash.getAlpha() == 1f);
		result("setSplashScreenVisibility", "{\"visible\":false}");
		// Hiding passes if the view is either not shown or fully transparent.
		assertFalse(splash.isShown() && splash.getAlpha() > 0f);
	}

	@Test
	public void loadStyleThemeRestylesTheNativeViews() {
		result("loadStyleTheme", "{\"theme\":\"dark\"}");
		// The tab screen is looked up from the active web view, so the theme must reach the screen
		// holding it.
		TabScreenView tabs = (TabScreenView) viewStack().getTabScreen(activeWebView());
		// dark.css: tab-bar { background-color: #202124 }
		assertEquals(Color.parseColor("#202124"), ((ColorDrawable) tabs.getTabBar().getBackground()).getColor());
		// dark.css: tab-bar-divider { background-color: #5f6368 }
		assertEquals(Color.parseColor("#5f6368"), ((ColorDrawable) tabs.getTabBar().getDividers().get(0).getBackground()).getColor());
	}

	@Test
	public void settingsFailOnMissingOrUnknownValues() {
		// Unknown values name the value in the message, while missing ones name the parameter.
		assertEquals("Unknown orientation: sideways", error("setOrientation", "{\"orientation\":\"sideways\"}"));
		assertEquals("Parameter orientation is required", error("setOrientation", "{}"));
		assertEquals("Parameter disabled is required", error("setSleepDisabled", "{}"));
		assertEquals("Parameter visible is required", error("setWebViewBounceShadowVisibility", "{}"));
		assertEquals("Parameter theme is required", error("loadStyleTheme", "{}"));
		assertEquals("Theme not found: nosuch", error("loadStyleTheme", "{\"theme\":\"nosuch\"}"));
		// The failed setOrientation calls leave the requested orientation unspecified.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}
}
