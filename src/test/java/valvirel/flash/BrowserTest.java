/*
 * Drives a Browser's chrome and view clients by hand: progress below 100 shows a spinner whose
 * message holds the percentage, 100 hides it, and a load error shows its description as a toast.
 */
package valvirel.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	@Test
	public void loadingShowsTheSpinnerAndErrorsToast() {
		Browser browser = new Browser(Robolectric.buildActivity(Activity.class).setup().get(), null);
		shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 40);
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// The message carries the percent, so progress 40 must read "40%".
		assertTrue(shadowOf(spinner).getMessage().toString().contains("40%"));
		shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 100);
		// The same dialog object is checked, so reaching 100 hides this spinner rather than
		// leaving it up.
		assertFalse(spinner.isShowing());

		shadowOf(browser).getWebViewClient().onReceivedError(browser, -2, "host not found", "file:///game.swf");
		// Only the description reaches the toast; the error code and URL are not asserted.
		assertEquals("host not found", ShadowToast.getTextOfLatestToast());
	}
}
