/*
 * Checks where a KeyboardDialog is placed from its style and how a finger drags it, then
 * Keyboard's one-pad-per-id bookkeeping, all on a bare activity. pad() builds a pad for a style
 * string showing only key 19 and starts it before its window is read.
 */
package valvirel.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valvirel.main.Keys;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Browser browser = new Browser(activity, null);
	private final Keys keys = new Keys(activity, "none");

	private KeyboardDialog pad(String style) {
		KeyboardDialog pad = new KeyboardDialog(browser, style, new KeyboardParameters(keys, "19", "", "", "", "", false));
		pad.start();
		return pad;
	}

	@Test
	public void padsArePlacedAndDraggedByTheFinger() {
		// Negative offsets count back from the far edge: left:-60 puts x at screenWidth - 60, and
		// top:-50 puts y at screenHeight - 50.
		WindowManager.LayoutParams at = pad("top:-50;left:-60;").getWindow().getAttributes();
		assertEquals(browser.screenWidth - 60, at.x);
		assertEquals(browser.screenHeight - 50, at.y);

		KeyboardDialog pad = pad("top:10;left:20;");
		pad.div.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// The finger moves +30 in x and -10 in y, so the pad at left 20, top 10 ends at x 50, y 0.
		pad.div.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 190, 0));
		assertEquals(50, pad.getWindow().getAttributes().x);
		assertEquals(0, pad.getWindow().getAttributes().y);
	}

	@Test
	public void showReplacesThePadOfAnIdAndDismissAllClosesAll() {
		Keyboard keyboard = new Keyboard(browser);
		keyboard.show("a", "", keys, "19");
		KeyboardDialog first = keyboard.getKeyboard("a");
		// Showing id "a" again replaces its pad instead of adding a second one for that id.
		keyboard.show("a", "", keys, "20");
		keyboard.show("b", "", keys, "21");
		// Runs the main looper's pending work so the old pad's dismissal and the new shows have
		// taken effect before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, keyboard.size());
		assertFalse(first.isShowing());
		assertNotSame(first, keyboard.getKeyboard("a"));
		KeyboardDialog[] shown = { keyboard.getKeyboard("a"), keyboard.getKeyboard("b") };
		assertTrue(shown[0].isShowing() && shown[1].isShowing());
		// dismissAll both empties the keyboard's count and closes every pad it held.
		keyboard.dismissAll();
		assertEquals(0, keyboard.size());
		assertFalse(shown[0].isShowing() || shown[1].isShowing());
	}
}
