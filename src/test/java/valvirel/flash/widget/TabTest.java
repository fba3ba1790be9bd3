/*
 * Checks that a Tab and a TabButton built on the same PopMenuItem show the pressed label on DOWN,
 * run the item's down and up actions, and cancel the press when the finger leaves the view.
 */
package valvirel.flash.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabTest {

	@Test
	public void pressRunsDownThenUpAndLeavingCancels() {
		Context context = RuntimeEnvironment.getApplication();
		// kind 0 builds a plain Tab and kind 1 a TabButton, so both run the same steps.
		for (int kind = 0; kind < 2; kind++) {
			final StringBuilder runs = new StringBuilder();
			// The two Runnables log each call into runs; the second style string is what the label
			// shows while pressed.
			PopMenuItem item = new PopMenuItem(context, "key", () -> runs.append("down "), () -> runs.append("up "), "label:normal;text-shadow:2px 1px 1px #000000;", "label:pressed;", "");
			Tab tab = kind == 0 ? new Tab(context, item) : new TabButton(context, item);
			touch(tab, MotionEvent.ACTION_DOWN, 1);
			assertEquals("pressed", tab.mLabel.getText().toString());
			touch(tab, MotionEvent.ACTION_UP, 1);
			assertEquals("normal", tab.mLabel.getText().toString());
			touch(tab, MotionEvent.ACTION_DOWN, 1);
			// A move to (-5, -5) leaves the view's bounds, which restores the normal label and
			// suppresses the up action, so runs ends as "down up down ".
			touch(tab, MotionEvent.ACTION_MOVE, -5);
			assertEquals("normal", tab.mLabel.getText().toString());
			touch(tab, MotionEvent.ACTION_UP, -5);
			assertEquals("down up down ", runs.toString());
		}
	}

	/**
	 * Both coordinates take the same value, so 1 lands inside the view and -5 outside it.
	 */
	private static void touch(Tab tab, int action, float at) {
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
	}
}
