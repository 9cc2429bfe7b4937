/*
 * Builds ApplicationDescription from the sample's asset JSON files and from inline JSON, and
 * checks the values the app's start reads from it. Missing or malformed JSON must surface as
 * AGJsonObjectException. A well-formed file of the wrong shape only marks the description invalid,
 * and loading valid JSON afterwards makes it valid again.
 */
package com.galvirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.galvirex.json.AGJsonObject;
import com.galvirex.json.AGJsonObjectException;
import com.galvirex.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Map;

/** The start rests on these: the sample's JSON files parsed into the description, and JSON errors. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDescriptionTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void sampleJsonFilesFillTheDescription() {
		ApplicationDescription description = new ApplicationDescription(app, true);
		description.loadApplicationJsonFromAssets();
		description.loadGalviRexSettingsJson();

		assertTrue(description.isValid());
		assertEquals(BigInteger.ONE, description.getApplicationId());
		assertEquals(BigInteger.valueOf(1700000000), description.getBuildTimestamp());
		// the settings file overlays without touching the tabs application.json gave
		assertEquals(2, description.getTabs().size());
		assertEquals("aboutTab", description.getTabs().get(1).get("id"));
		assertEquals("Home", ((Map) description.getTabs().get(0).get("navigationBar")).get("title"));
		assertFalse(description.getFullscreen());
		assertEquals("file:///android_asset/steroids/build/index.html", description.getStartUrl());
		// When fullscreen_start_url is set, that URL becomes the start URL exactly as given.
		assertEquals("https://example.com/a.html", new ApplicationDescription(app, true,
				new AGJsonObject("{\"configuration\":{\"fullscreen_start_url\":\"https://example.com/a.html\"}}")).getStartUrl());
		// A path yields two candidates under steroids/build, one relative to the assets and one as
		// an android_asset path.
		assertEquals(Arrays.asList("steroids/build/js/a.js", "/android_asset/steroids/build/js/a.js"),
				description.getPossibleFilePaths("/js/a.js"));
	}

	@Test
	public void malformedOrMissingJsonFailsWithAGJsonObjectException() {
		try {
			JsonUtils.readJson(app.getAssets(), "steroids/missing.json");
			// Reaching fail means nothing was thrown; a missing asset must raise
			// AGJsonObjectException.
			fail();
		} catch (AGJsonObjectException expected) {
		}
		try {
			// The object is cut off right after its first key, so parsing must fail.
			new AGJsonObject("{\"id\": ");
			fail();
		} catch (AGJsonObjectException expected) {
		}
		// a wrong shape inside a well-formed file marks the description invalid
		ApplicationDescription description = new ApplicationDescription(app, true,
				new AGJsonObject("{\"configuration\":{\"fullscreen_start_url\":\"a.html\"},\"bottom_bars\":[1]}"));
		// bottom_bars holds a number where an object is expected.
		assertFalse(description.isValid());
		description.loadApplicationJson(new AGJsonObject("{\"archives\":[{\"url\":\"http://localhost/a.zip\"}]}"));
		// Loading valid JSON afterwards makes the description valid again, so validity is not
		// fixed at construction.
		assertTrue(description.isValid());
		assertEquals("http://localhost/a.zip", description.getPackageDownloadUrls().get(0));
	}
}
