package com.galvirex.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.galvirex.ui.AnimationOptions;
import com.galvirex.utils.Async;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Layers, modals and animations rest on this: each animation leaves the view in its end state and then calls back. */
@RunWith(RobolectricTestRunner.class)
public class AnimationContextTest {

	/**
	 * Every view made by child() is added here, so each animation measures against this parent.
	 */
	private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
	private final int[] ended = new int[1];
	private final Runnable end = () -> ended[0]++;

	private View child() {
		// The parent is 400 × 800, so a slide starts 400 off the right edge and ends 800 below the
		// bottom edge, as asserted below.
		parent.layout(0, 0, 400, 800);
		View view = new View(parent.getContext());
		parent.addView(view);
		return view;
	}

	private static AnimationOptions options(String name) {
		// Only enabled options animate; the "fade" options built without enable() below leave the
		// view as it is.
		return new AnimationOptions(name, 0.25, "linear").enable();
	}

	/**
	 * Advances the paused main looper by 1000 ms in all (20 × 50 ms), long enough for every
	 * animation here to end and call back.
	 */
	private void run() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void animationsEndInTheirEndStateAndCallBack() {
		// slide in, as a screen is presented: prepared off the right edge of the parent, then in place
		View view = child();
		AnimationContext in = new AnimationContext(options("slideFromRight"), view, parent).in();
		// in() sets the start state before start(), so the view is already off screen here.
		assertEquals(400f, view.getTranslationX(), 0);
		in.applyAnimations().onAnimationEnd(end).start();
		run();
		assertEquals(0f, view.getTranslationX(), 0);

		// slide out, as a screen is removed: ends off the bottom edge
		new AnimationContext(options("slideFromBottom"), view, parent).out().applyAnimations().onAnimationEnd(end).start();
		run();
		assertEquals(800f, view.getTranslationY(), 0);

		// flip in turns the view back flat and full width
		View flipped = child();
		new AnimationContext(options("flipVerticalFromBottom"), flipped, parent).in().applyAnimations().onAnimationEnd(end).start();
		run();
		assertEquals(0f, flipped.getRotationX(), 0.01);
		assertEquals(1f, flipped.getScaleX(), 0.01);
		assertEquals(3, ended[0]);

		// the fade the loading view uses resolves its Async when faded out
		Async async = new Async();
		boolean[] resolved = new boolean[1];
		AnimationContext.util.fadeOut(flipped, async);
		// The listener is added after fadeOut returns and still fires, because the fade resolves
		// only once the looper runs.
		async.onResolved(() -> resolved[0] = true);
		run();
		assertEquals(0f, flipped.getAlpha(), 0);
		assertTrue(resolved[0]);

		// disabled options leave the view as it is and still call back
		new AnimationContext(new AnimationOptions("fade"), flipped, parent).in().applyAnimations().onAnimationEnd(end).start();
		run();
		// Alpha is still 0 from the fade out, and the callback count rises to 4.
		assertEquals(0f, flipped.getAlpha(), 0);
		assertEquals(4, ended[0]);
	}
}
