/*
 * Tests the app's spinner and alert dialogs, page event listeners and broadcastJavascript by
 * sending bridge calls through the base class and checking the dialogs, answers and recurring
 * callbacks they leave behind. Dialog checks read the latest dialog Robolectric saw shown. Event
 * checks switch tabs by clicking tab items, so the subscriptions of two pages can be compared.
 */
package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.galvirex.json.AGJsonObject;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.TabScreenView;
import com.galvirex.ui.tab.TabItem;
import com.galvirex.ui.webview.AGWebViewInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The spinner, alerts, event listeners and broadcastJavascript. */
public class DialogsAndEventsTest extends AppTestBase {

	/** Subscribes the active page to the event as its addEventListener does, and returns the call's number. */
	private int subscribe(String event, String eventHandlerId) {
		// Scope webview ties the listener to the calling page, so, as the tab test below shows,
		// events of other pages' web views don't reach it.
		AGJsonObject answer = call("addEventListener",
				"{\"event\":\"" + event + "\",\"scope\":\"webview\",\"eventHandlerId\":\"" + eventHandlerId + "\"}");
		assertEquals("success", answer.getString("callback"));
		// This number names the call whose recurring callback later receives each event.
		return lastCallNumber();
	}

	private void tapTab(int index) {
		TabScreenView tabs = (TabScreenView) viewStack().getTabScreen(activeWebView());
		((TabItem) tabs.getTabBar().getTabItems().get(index)).performClick();
		// Gives the tab switch 1500 ms of simulated time to finish, so the next call goes to the
		// newly active page.
		settle(1500);
	}

	@Test
	public void spinnerShowsAndHidesAProgressDialog() {
		assertEquals("success", call("showSpinner", "{\"text\":\"Loading\"}").getString("callback"));
		// showSpinner answers at once, and the dialog it shows is the latest one Robolectric
		// recorded.
		SweetAlertDialog spinner = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals(SweetAlertDialog.PROGRESS_TYPE, spinner.getAlerType());
		assertEquals("Loading", spinner.getTitleText());

		assertEquals("success", call("hideSpinner", "{}").getString("callback"));
		// hideSpinner dismisses this same dialog; the check on the shadow proves a dismissal, not
		// just a hide.
		assertFalse(spinner.isShowing());
		assertTrue(shadowOf(spinner).hasBeenDismissed());
	}

	@Test
	public void alertIsAnsweredWhenDismissed() {
		// An alert gets no immediate answer: its call stays open until the alert goes away.
		assertNull(call("alert", "{\"title\":\"Hi\",\"message\":\"Saved\",\"buttonLabel\":\"Fine\"}"));
		int alertCall = lastCallNumber();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Saved", shadowOf(alert).getMessage().toString());
		assertEquals("Fine", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		assertEquals("success", call("dismissAlert", "{}").getString("callback"));
		assertFalse(alert.isShowing());
		// Dismissing answers the original alert call, looked up by the number kept above.
		assertEquals("success", answer(alertCall).getString("callback"));
	}

	@Test
	public void dialogCallsFailWhenTheSlotIsTakenOrEmpty() {
		assertEquals("There is no spinner being displayed!", error(call("hideSpinner", "{}")));
		assertEquals("There is no alert being displayed!", error(call("dismissAlert", "{}")));
		assertEquals("Parameter message is required", error(call("alert", "{\"title\":\"Hi\"}")));
		assertEquals("Only target app is supported in Android.", error(call("showSpinner", "{\"target\":\"webview\"}")));

		// One dialog slot serves both kinds: once the spinner shows, another spinner and an alert
		// are both refused.
		call("showSpinner", "{}");
		assertEquals("Spinner is already being displayed!", error(call("showSpinner", "{}")));
		assertEquals("A dialog is already being displayed!", error(call("alert", "{\"message\":\"x\"}")));
		// dismissAlert leaves the spinner alone.
		assertEquals("There is no alert being displayed!", error(call("dismissAlert", "{}")));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pageGetsTheNativeEventOfItsOwnWebView() {
		int home = subscribe("tabdidchange", "home");
		// Home subscribes while its own tab is active, so this switch is home's change away.
		tapTab(1);
		int about = subscribe("tabdidchange", "about");
		// Switching back is the change away from about's tab, giving each page exactly one event.
		tapTab(0);

		// Scope webview: each page gets only the change away from its own tab.
		assertEquals(1, recurring(home).size());
		assertEquals("tabdidchange", recurring(home).get(0).getString("name"));
		assertEquals(1, recurring(about).size());
	}

	@Test
	public void broadcastJavascriptRunsInTheOtherWebViews() {
		AGWebViewInterface home = activeWebView();
		tapTab(1);
		AGWebViewInterface about = activeWebView();

		// Sent from home, the script is evaluated in about's inner web view.
		assertEquals("success", call(home, "broadcastJavascript", "{\"javascript\":\"refresh()\"}").getString("callback"));
		assertEquals("refresh()", shadowOf(innerWebView(about)).getLastEvaluatedJavascript());

		assertEquals("Parameter javascript is required", error(call("broadcastJavascript", "{}")));
		assertEquals("Parameter event is required.", error(call("addEventListener", "{}")));
	}
}
