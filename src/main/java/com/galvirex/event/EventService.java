/*
 * Keeps a process-wide registry of event listeners, keyed first by lowercased event name and then
 * by handler id, plus a reverse map from handler id to event name so removal by id needs no
 * search. Listeners are added with a given or generated id, which is also stored on the handler.
 * Firing an event calls each handler registered under that name with the context, logging and
 * swallowing exceptions so one failing handler does not stop the rest. Methods that read or change
 * the maps, except clear, are synchronized on the instance, which getInstance creates on first
 * use.
 */
package com.galvirex.event;

import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

/**
 * Class for adding and removing eventlisteners
 * and firing event based on event name and event context on Activity lifecycles
 * 
 */
public class EventService {
	
	private static final String TAG = EventService.class.getName();

	public static final String WEBVIEW = "webview";
	public static final String WEB_VIEW_PRELOADED = "webviewpreloaded";
	public static final String WEB_VIEW_CREATED = "webviewcreated";
	public static final String WEB_VIEW_UNLOADED = "webviewunloaded";
	public static final String WEB_VIEW_BLOCKED = "webviewblocked";
	public static final String PAGE_LOAD_STARTED = "pageLoadStarted";
    public static final String PAGE_LOAD_ENDED = "pageLoadEnded";
	public static final String LAYER_WILL_CHANGE = "layerwillchange";
	public static final String LAYER_DID_CHANGE = "layerdidchange";
	public static final String FOCUS = "focus";
	public static final String LOST_FOCUS = "lostFocus";
	public static final String NAVIGATION_BAR_BUTTON_TAPPED = "navigationbarbuttontapped";
	public static final String MODAL_WILL_SHOW = "modalwillshow";
	public static final String MODAL_DID_SHOW = "modaldidshow";
	public static final String MODAL_WILL_CLOSE = "modalwillclose";
	public static final String MODAL_DID_CLOSE = "modaldidclose";
	public static final String ACTION_BUTTON_PRESSED = "keyboard_actionButtonPressed";
	public static final String EVENT_SCREEN_ALERT_DID_SHOW = "screenalertdidshow";

	public static final String DRAWER = "drawer";
	public static final String DRAWER_WILL_SHOW = "drawerwillshow";
	public static final String DRAWER_DID_SHOW = "drawerdidshow";
	public static final String DRAWER_WILL_CLOSE = "drawerwillclose";
	public static final String DRAWER_DID_CLOSE = "drawerdidclose";

	public static final String ACTIVITY_ON_CREATE = "ActivityOnCreate";
	public static final String ACTIVITY_ON_START = "ActivityOnStart";
	public static final String ACTIVITY_ON_PAUSE = "ActivityOnPause";
	public static final String ACTIVITY_ON_RESUME = "ActivityOnResume";
	public static final String ACTIVITY_ON_DESTROY = "ActivityOnDestroy";
	public static final String ACTIVITY_ON_ACTIVITY_RESULT = "ActivityOnActivityResult";
	public static final String SOURCE = "source";
	public static final String TARGET = "target";
	
	
	/**
	 * Outer key is the lowercased event name, inner key the handler id; Hashtable rejects nulls,
	 * so a null handler id passed to addEventListener throws NullPointerException.
	 */
	private Map<String, Map<String, EventHandlerInterface>> mListenersMap = new Hashtable<String, Map<String, EventHandlerInterface>>();
	/**
	 * Filled on every add; entries leave only through removeEventListenerById or clear, not
	 * through removeEventListener.
	 */
	private Map<String, String> mEventHandlerIdsToEventsMap = new Hashtable<String, String>();

	private static EventService sInstance;

	/**
	 * Starts at a random value from 0 to 100 and is incremented before use; if it starts at 42,
	 * the first generated id is generated_eventHandlerId_43.
	 */
	private static long autoEventIdCounter = Math.round(Math.random() * 100);


	/**
	 * Clear all EventHandlers
	 */
	public void clear() {
		this.mListenersMap.clear();
		this.mEventHandlerIdsToEventsMap.clear();
	}

	/**
	 * The first call creates the instance and later calls return that same object.
	 */
	public static EventService getInstance() {
		if (sInstance == null) {
			sInstance = new EventService();
		}
		return sInstance;
	}

	private String createEventHandlerId() {
		autoEventIdCounter++;
		return "generated_eventHandlerId_"+autoEventIdCounter;
	}

	/**
	 * Add event listener. Event name becomes lowercase. eventListener cannot be null.
	 * Creates a new eventHandlerId if not given
	 *
	 * @throws RuntimeException when eventListener is null!
	 */
	public synchronized String addEventListener(String event, EventHandlerInterface eventHandler) {
		String eventHandlerId = createEventHandlerId();
		return addEventListener(event, eventHandlerId, eventHandler);
	}

	/**
	 * Reusing an id under one event replaces the earlier handler. Example: add("Click","h1",A)
	 * then add("Focus","h1",B) leaves click->{h1:A} and focus->{h1:B}, but the reverse map holds
	 * h1->focus, so removeEventListenerById("h1") removes only B.
	 */
	public synchronized String addEventListener(final String event, String eventHandlerId, final EventHandlerInterface eventHandler) {

		if (eventHandler == null) {
			Log.d(TAG, "addEventListener() called for event" + event + " with eventHandler null!");
			throw new RuntimeException("eventHandler cannot be null!");
		}

		// Lowercasing makes "PageLoadStarted" and "pageloadstarted" one entry; fireEvent and
		// removeEventListener lowercase the same way.
		final String eventName = event.toLowerCase();

		Map<String, EventHandlerInterface> listenersForEventMap = this.mListenersMap.get(eventName);
		if (listenersForEventMap == null) {
			listenersForEventMap = new Hashtable<String, EventHandlerInterface>();
			this.mListenersMap.put(eventName, listenersForEventMap);
		}
		listenersForEventMap.put(eventHandlerId, eventHandler);

		this.mapEventHandlerIdToEventName(eventHandlerId, eventName);

		// Written back so whoever holds the handler can read its id through getEventHandlerId.
		eventHandler.setEventHandlerId(eventHandlerId);
		return eventHandlerId;
	}



	private void mapEventHandlerIdToEventName(String eventHandlerId, String eventName) {
		this.mEventHandlerIdsToEventsMap.put(eventHandlerId, eventName);
	}

	/**
	 * Fire event without context. Event name is converted to lowercase first and
	 * all registered event listeners are called. Exceptions thrown by listeners are logged.
	 */
	public synchronized void fireEvent(String event) {
		// With only two arguments, the call resolves to fireEvent(String, Object), so every
		// listener receives a null context.
		this.fireEvent(event, null);
	}


	/**
	 * Calls just the handler with the given id; an unknown event name or id does nothing.
	 */
	public synchronized void fireEvent(String event, String eventHandlerId, final Object eventContext) {

		String eventName = event.toLowerCase();

		Map<String, EventHandlerInterface> listenersForEventMap = this.mListenersMap.get(eventName);

		if (listenersForEventMap != null) {
			try {
				// Catching here means an exception from one handler does not stop the loop in the
				// two-argument fireEvent.
				final EventHandlerInterface eventHandler = listenersForEventMap.get(eventHandlerId);
				if (eventHandler != null) {
					eventHandler.call(eventContext);					
				}
			} catch (Exception exp) {
				Log.e(TAG, "Error executing event handler. event name: "+eventName+" eventHandlerId: "+eventHandlerId, exp);
			}
		}
	}

	/**
	 * Fire event. Event name is converted to lowercase first and
	 * all registered event listeners are called from that.
	 * Exceptions thrown by listeners are logged.
	 * 
	 * @param event Name of event
	 */
	public synchronized void fireEvent(String event, Object eventContext) {
		String eventName = event.toLowerCase();

		Map<String, EventHandlerInterface> listenersForEventMap = this.mListenersMap.get(eventName);
		if (listenersForEventMap != null) {
			// Ids are copied first, so a handler that adds or removes listeners for this event on
			// the same thread does not disturb the iteration; an id removed meanwhile is skipped
			// because its lookup returns null.
			String[] eventHandlerIds = listenersForEventMap.keySet().toArray(new String[0]);
			for (String eventHandlerId : eventHandlerIds) {
				this.fireEvent(eventName, eventHandlerId, eventContext);
			}			
		}
	}




	/**
	 * Remove EventListener by eventHandlerId. This is a fast operation!
	 */
	public synchronized void removeEventListenerById(String eventHandlerId) {
		// An unknown id yields a null event, which removeEventListener ignores.
		String event = this.mEventHandlerIdsToEventsMap.remove(eventHandlerId);
		this.removeEventListener(event, eventHandlerId);
	}

	/**
	 * Remove EventListener. Event name is converted to lowercase first. If eventHandlerId is null, all eventListeners are removed for given event name.
	 */
	public synchronized void removeEventListener(String event, final String eventHandlerId) {
		// A null event is ignored; a null handler id drops every listener for the event.
		if (event != null) {
			String eventName = event.toLowerCase();
			
			if (eventHandlerId != null) {
				Map<String, EventHandlerInterface> listenersForEventMap = this.mListenersMap.get(eventName);
				if (listenersForEventMap != null) {
					listenersForEventMap.remove(eventHandlerId);
				}
			} else {
				this.mListenersMap.remove(eventName);
			}
			
		}
	}
	
	
	
	/**
	 * call may receive a null context; setEventHandlerId is invoked by addEventListener after the
	 * handler is stored.
	 */
	public static interface EventHandlerInterface {
		void call(Object eventContext);
		void setEventHandlerId(String eventHandlerId);
		String getEventHandlerId();

	}


	/**
	 * Stores the assigned id so subclasses need implement only call.
	 */
	public static abstract class EventHandler implements EventHandlerInterface {

		private String mEventHandlerId;

		@Override
		public void setEventHandlerId(String eventHandlerId) {
			mEventHandlerId = eventHandlerId;
		}

		@Override
		public String getEventHandlerId() {
			return this.mEventHandlerId;
		}
		@Override
		public abstract void call(Object eventContext);

	}
	
	
}
