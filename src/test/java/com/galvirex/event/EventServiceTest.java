/*
 * Checks EventService on fresh instances, not the shared one, with handlers that record every
 * context they receive. The tests cover name matching regardless of letter case, removal by the id
 * that addEventListener returns, and that a throwing handler does not stop the handlers after it.
 */
package com.galvirex.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventServiceTest {

	private static class Recorder extends EventService.EventHandler {
		final List<Object> contexts = new ArrayList<Object>();

		@Override
		public void call(Object eventContext) {
			contexts.add(eventContext);
		}
	}

	@Test
	public void listenerGetsContextUntilRemovedAndNamesIgnoreCase() {
		EventService service = new EventService();
		Recorder kept = new Recorder();
		Recorder removed = new Recorder();
		service.addEventListener("LayerDidChange", kept);
		String id = service.addEventListener("layerdidchange", removed);
		// Only the second handler is removed; its id singles it out even though both share the
		// event name.
		service.removeEventListenerById(id);

		service.fireEvent("LAYERDIDCHANGE", "ctx");

		assertEquals(1, kept.contexts.size());
		assertEquals("ctx", kept.contexts.get(0));
		assertEquals(0, removed.contexts.size());
	}

	@Test
	public void failingListenerDoesNotStopTheOthers() {
		EventService service = new EventService();
		Recorder recorder = new Recorder();
		service.addEventListener("focus", new EventService.EventHandler() {
			@Override
			public void call(Object eventContext) {
				throw new IllegalStateException("boom");
			}
		});
		service.addEventListener("focus", recorder);

		// Firing without a context delivers null to the handlers, as the last assertion shows.
		service.fireEvent("focus");

		assertEquals(1, recorder.contexts.size());
		assertNull(recorder.contexts.get(0));
	}
}
