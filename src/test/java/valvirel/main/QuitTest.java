/*
 * Checks the back key on the launcher: with the promoted app installed it starts that app and
 * finishes, without it it only finishes.
 */
package valvirel.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;

public class QuitTest extends Hosted {

	@Test
	public void backOpensTheInstalledPromotedApp() throws Exception {
		install("example.demopuzzle");
		ValviRel activity = launch();
		// Only the DOWN event is sent, and that alone leads to the quit.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertQuitIntoPromoted(activity);
	}

	@Test
	public void backWithoutThePromotedAppFinishes() throws Exception {
		ValviRel activity = launch();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// No activity at all was started, only the finish.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
