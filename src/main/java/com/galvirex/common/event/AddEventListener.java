/*
 * Handles an API call that registers a listener on the shared EventService under the caller's
 * handler id, then reports success to the caller. Each time that event fires, the event context is
 * treated as an AGJsonObject, the event name is added to it, and it is sent back to the caller as
 * a recurring result. With scope "global", every firing is forwarded. With scope "webview", a
 * firing is forwarded only when its source webview uuid equals the uuid of the webview that
 * registered. A missing event parameter fails the call.
 */
package com.galvirex.common.event;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;

public class AddEventListener implements ApiHandler {

	private static final String TAG = AddEventListener.class.getName();
	private static final String PARAMETERS_EVENT = "parameters.event";
	private static final String PARAMETERS_SCOPE = "parameters.scope";
	private static final String NAME = "name";
	private static final String PARAMETERS_EVENT_HANDLER_ID = "parameters.eventHandlerId";

	public static final String GLOBAL = "global";
	public static final String WEBVIEW = "webview";
	public static final String SOURCE_WEBVIEW_UUID = "source.webview.uuid";

	@Override
	public void call(final CallContextInterface callContext) {
		if (callContext.getMessage().isNull(PARAMETERS_EVENT)) {
			callContext.fail("Parameter event is required.");
		} else {

			final String event = callContext.getMessage().getString(PARAMETERS_EVENT);
			// Scope defaults to GLOBAL when absent; any value other than global or webview means
			// no firing is ever forwarded.
			final String scope = callContext.getMessage().getString(PARAMETERS_SCOPE, GLOBAL);
			// The registering webview's uuid is captured now, so later firings are compared
			// against this webview rather than whichever one is current then.
			final String webViewUUID = callContext.getWebView().getWebViewUuid().toString();

			// Without parameters.eventHandlerId no listener is registered, yet the call still
			// reaches success below.
			if (!callContext.getMessage().isNull(PARAMETERS_EVENT_HANDLER_ID)) {
				String eventHandlerId = callContext.getMessage().getString(PARAMETERS_EVENT_HANDLER_ID);
				EventService.getInstance().addEventListener(event, eventHandlerId,
						new EventService.EventHandler() {
							@Override
							public void call(Object eventContext) {
								if (sendEventToWebView(scope, webViewUUID, eventContext)) {
									AGJsonObject jsonObject = (AGJsonObject)eventContext;
									// The name is written into the same context object that is
									// handed to every other listener of this firing.
									jsonObject.put(NAME, event);
									callContext.recurring(jsonObject);
								}
							}
						});
			}

            callContext.success();

		}
	}

	/**
	 * Example: scope "webview", listener uuid "A", and a context whose source.webview.uuid is "A"
	 * returns true; the same context with a listener uuid "B" returns false.
	 */
	private boolean sendEventToWebView(String scope, String listenerWebViewUUID, Object eventContext) {
		if (GLOBAL.equals(scope)) {
			return true;
		}
		if (WEBVIEW.equals(scope)) {
			if (this.matchWebView(listenerWebViewUUID, eventContext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when the context is null, is not an AGJsonObject, or has no
	 * source.webview.uuid string.
	 */
	private boolean matchWebView(String listenerWebViewUUID, Object eventContext) {
		String eventSourceWebView = null;
		if (eventContext != null && eventContext instanceof AGJsonObject) {
			eventSourceWebView = ((AGJsonObject)eventContext).getString(SOURCE_WEBVIEW_UUID, null);
		}
		if (eventSourceWebView != null && eventSourceWebView.equals(listenerWebViewUUID)) {
			return true;
		} else {
			return false;
		}
	}
	
	
}
