package com.galvirex.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.webview.WebViewBridgeBase;
import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.runtime.standalone.chromium.StandaloneChromiumActivity;
import com.galvirex.ui.ViewStack;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.webview.AGWebViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user does (the manifest's Application and launcher activity on the sample app)
 * and lets a test call the native API through a page's JSON bridge, as the page itself would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWebView.class)
public abstract class AppTestBase {

	/** Every script evaluated in any web view, in order. */
	public static final List<String> EVALUATED = new ArrayList<String>();

	/** Web views whose page load was started and has not been run through their client yet. */
	private static final List<WebView> LOADING = new ArrayList<WebView>();

	/**
	 * Replaces WebView, so loads are queued and scripts recorded instead of run.
	 */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		@RealObject
		private WebView mRealWebView;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			// Queued for finishPageLoads; nothing reports the load to the client otherwise.
			LOADING.add(mRealWebView);
		}

		@Implementation
		@Override
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			EVALUATED.add(script);
			super.evaluateJavascript(script, callback);
			// No script runs here: the page answers as one whose script returns nothing.
			if (callback != null) {
				// Posted, not called, so the answer arrives when the looper runs, as it would from
				// a real page.
				new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue("null"));
			}
		}
	}

	/**
	 * Static and never reset, so call numbers keep growing across tests and callback names never
	 * repeat in a run.
	 */
	private static int sCallCounter;

	protected ActivityController<StandaloneChromiumActivity> controller;
	protected StandaloneChromiumActivity activity;

	@Before
	public void startApp() {
		// These lists and the event singleton outlive a test, so they are cleared before the next
		// app starts.
		EVALUATED.clear();
		LOADING.clear();
		EventService.getInstance().clear();
		controller = Robolectric.buildActivity(StandaloneChromiumActivity.class).setup();
		activity = controller.get();
		// 4 s covers the splash, which has faded out after 3 s.
		settle(4000);
	}

	@After
	public void stopApp() {
		if (activity != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** Runs the main looper on for the given time, so posted and delayed work happens. */
	protected void settle(long millis) {
		// Runs in 50 ms steps, rounding up: 120 ms runs three steps, 150 ms in all.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Runs the started page loads through their web view clients, as the platform reports them. */
	protected void finishPageLoads() {
		// Loops until the list is empty, because finishing one load may start another, which joins
		// the list.
		while (!LOADING.isEmpty()) {
			WebView page = LOADING.remove(0);
			shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
			shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
			// Lets the work the client posted run before the next page is finished.
			settle(100);
		}
	}

	protected SteroidsApplicationInterface steroidsApp() {
		return ((AGAndroidApplicationInterface) activity.getApplication()).getSteroidsApplication();
	}

	protected ViewStack viewStack() {
		return (ViewStack) steroidsApp().getViewStack();
	}

	protected AGWebViewInterface activeWebView() {
		return viewStack().getActiveWebView();
	}

	/** The platform WebView inside the renderer stand-in. */
	protected static WebView innerWebView(AGWebViewInterface webView) {
		View wrapped = ((AGWebViewBase) webView).getWrappedWebView();
		// The platform WebView is the first child of the wrapped view.
		return (WebView) ((ViewGroup) wrapped).getChildAt(0);
	}

	/**
	 * Sends a call through the page's FreshAndroidAPIBridge, as call number n with the callbacks
	 * "s" + n (success), "f" + n (failure) and "r" + n (recurring), and returns n.
	 */
	protected int send(AGWebViewInterface webView, String method, String parametersJson) {
		int n = ++sCallCounter;
		WebViewBridgeBase bridge = (WebViewBridgeBase) shadowOf(innerWebView(webView))
				.getJavascriptInterface(WebViewBridgeBase.FRESH_ANDROID_API_BRIDGE);
		// Answers then arrive as scripts "h(...)", which answer and recurring parse.
		bridge.registerHandler("h");
		// parametersJson is inserted as it stands, so it must be valid JSON itself.
		bridge.send("{\"method\":\"" + method + "\",\"parameters\":" + parametersJson + ",\"callbacks\":{\"success\":\"s"
				+ n + "\",\"failure\":\"f" + n + "\",\"recurring\":\"r" + n + "\"}}");
		return n;
	}

	/**
	 * Sends a call and returns the answer delivered to the page: {"callback": "success" or
	 * "failure", "parameters": {...}}, or null if none came.
	 */
	protected AGJsonObject call(AGWebViewInterface webView, String method, String parametersJson) {
		int n = send(webView, method, parametersJson);
		// An answer that comes later than 1500 ms is not seen, and the call returns null.
		settle(1500);
		return answer(n);
	}

	protected AGJsonObject call(String method, String parametersJson) {
		return call(activeWebView(), method, parametersJson);
	}

	/** The latest answer the page got for call number n, with "callback" named success or failure. */
	protected static AGJsonObject answer(int n) {
		// Searched from the newest script back, so the latest answer wins if a call was answered
		// more than once.
		for (int i = EVALUATED.size() - 1; i >= 0; i--) {
			String js = EVALUATED.get(i);
			if (!js.startsWith("h(")) continue;
			// Drops the leading "h(" and the closing ")".
			AGJsonObject result = new AGJsonObject(js.substring(2, js.length() - 1));
			String id = result.getString("callback");
			if (("s" + n).equals(id) || ("f" + n).equals(id)) {
				// Renamed so tests compare with "success" or "failure" instead of the numbered
				// callback names.
				result.put("callback", id.startsWith("s") ? "success" : "failure");
				return result;
			}
		}
		return null;
	}

	/** The parameters of every recurring callback call number n got, in order. */
	protected static List<AGJsonObject> recurring(int n) {
		List<AGJsonObject> got = new ArrayList<AGJsonObject>();
		for (String js : EVALUATED) {
			// The comma after the name keeps "r1" from matching the answers of "r12".
			if (js.startsWith("h({\"callback\":\"r" + n + "\",")) {
				got.add(new AGJsonObject(js.substring(2, js.length() - 1)).getObject("parameters"));
			}
		}
		return got;
	}

	/** The error description of a failed call's answer. */
	protected static String error(AGJsonObject answer) {
		assertEquals("failure", answer.getString("callback"));
		return answer.getObject("parameters").getString("errorDescription");
	}

	/** "callback:errorDescription" of an answer, e.g. "success:null". */
	protected static String result(AGJsonObject answer) {
		return answer.getString("callback") + ":" + answer.getString("parameters.errorDescription");
	}

	/**
	 * Runs the main looper on while real time passes too, for work on java.util.Timer or network
	 * threads, until the condition holds or about ten seconds have passed.
	 */
	protected void await(BooleanSupplier condition) {
		// 200 rounds of 50 ms looper time and a 50 ms sleep; on timeout it simply returns, so the
		// caller has to assert the condition itself.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			settle(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static int lastCallNumber() {
		return sCallCounter;
	}
}
