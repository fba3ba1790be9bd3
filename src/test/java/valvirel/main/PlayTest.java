/*
 * Plays through the launcher to the SwfViewer. start() puts an old device with both packages
 * installed, downloads, resumes and taps start, after which the tests check the page the viewer
 * loads, the requested orientation, where the key pads sit and which icons they show, and quitting
 * through a pad's back key. One test leaves out the Flash package to check its error alert and the
 * quit into the promoted app. KeyedWebView hands key events to the WebView's own key handling so
 * pad keys reach it.
 */
package valvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import valvirel.flash.Browser;
import valvirel.flash.KeyboardDialog;
import valvirel.flash.SwfViewer;
import valvirel.flash.widget.TabButton;

/** Start, play, and the pads' keys. */
@Config(shadows = PlayTest.KeyedWebView.class)
public class PlayTest extends Hosted {

	/** Robolectric's WebView hands keys to a provider that drops them; a real one passes the keys it
	 *  leaves to the view's own key handling, as this does. */
	@Implements(WebView.class)
	public static class KeyedWebView extends ShadowWebView {
		/**
		 * The real WebView behind this shadow, used both as the receiver and as the target of the
		 * dispatch.
		 */
		@RealObject
		WebView view;

		@Implementation
		protected boolean dispatchKeyEvent(KeyEvent event) {
			// KeyEvent.dispatch calls the view's onKeyDown or onKeyUp through its
			// KeyEvent.Callback, with no dispatcher state.
			return event.dispatch(view, null, view);
		}
	}

	@Test
	public void withoutFlashStartAlertsAndQuitsIntoThePromotedApp() throws Exception {
		// Only the promoted app is installed, so start fails for lack of the Flash package.
		install("example.demopuzzle");
		ValviRel activity = launch();
		download(activity);
		// The pause and resume let the launcher see the installed package before start is tapped.
		controller.pause().resume();
		tap(activity.goahead);
		await(() -> alert() != null);
		assertEquals(ValviRel.LANG_FLASH_ERROR, shadowOf(alert()).getMessage().toString());
		ok(alert());
		assertQuitIntoPromoted(activity);
	}

	@Test
	public void startOpensTheViewerPlayingTheSwfWithPads() throws Exception {
		ValviRel activity = start(null);
		// Finds the Browser inside the viewer's window and reads the HTML it last loaded.
		String page = shadowOf(all(shown(SwfViewer.class).get(0).getWindow().getDecorView(), Browser.class).get(0)).getLastLoadDataWithBaseURL().data;
		// The game's default arguments are appended to the embed URL, with each & escaped as
		// &amp;.
		assertTrue(page, page.contains("<embed src='file://" + activity.swf.path
			+ "?swfOrientation=landscape&amp;keysForKeyboard=19;21,22;20&amp;otherKeys=62,66'"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		List<KeyboardDialog> pads = shown(KeyboardDialog.class);
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		int longSide = Math.max(screen.widthPixels, screen.heightPixels);
		assertEquals(2, pads.size());
		// The expected values take a key as 56 pixels: the direction pad's widest row, 21,22, is 2
		// keys, so it is 112 wide and centred at the top; the 62,66 pad is one row of 2 keys,
		// centred at the bottom with y one key above the short side.
		assertAt(pads.get(0), (longSide - 112) / 2, 0);
		assertAt(pads.get(1), (longSide - 2 * 56) / 2, Math.min(screen.widthPixels, screen.heightPixels) - 56);
		// One button for each of 19, 21, 22, 20, and one each for 62 and 66.
		assertEquals(4, all(pads.get(0).div, TabButton.class).size());
		assertEquals(2, all(pads.get(1).div, TabButton.class).size());

		// The first button is key 19, and its icon must equal the 19.png entry of the downloaded
		// keys zip.
		TabButton up = all(pads.get(0).div, TabButton.class).get(0);
		try (ZipFile zip = new ZipFile(activity.keys.path)) {
			assertTrue(BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("19.png")))
				.sameAs(((BitmapDrawable) up.mIcon.getDrawable()).getBitmap()));
		}
	}

	@Test
	public void portraitArgumentTurnsTheScreen() throws Exception {
		// The portrait argument replaces the game's default and turns the requested orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start("swfOrientation=portrait").getRequestedOrientation());
	}

	@Test
	public void padBackKeyClosesTheViewerIntoThePromotedApp() throws Exception {
		// With only otherKeys given, the first pad shown holds the single key 4,
		// KeyEvent.KEYCODE_BACK.
		ValviRel activity = start("otherKeys=4");
		SwfViewer viewer = shown(SwfViewer.class).get(0);
		KeyboardDialog pad = shown(KeyboardDialog.class).get(0);
		// The tapped key reaches the WebView through KeyedWebView; afterwards viewer and pad are
		// closed, the orientation is back to portrait and the promoted app is started.
		tap(all(pad.div, TabButton.class).get(0));
		// Finishing comes later than the tap, so await keeps idling the looper until it does.
		await(() -> activity.isFinishing());
		assertFalse(viewer.isShowing());
		assertFalse(pad.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertQuitIntoPromoted(activity);
	}

	/** On a device with Flash and everything ready, taps start with these SWF arguments, or the game's. */
	private ValviRel start(String argu) throws Exception {
		// An old device with both packages installed is the case in which start opens the viewer.
		oldDevice();
		install("com.adobe.flashplayer");
		install("example.demopuzzle");
		ValviRel activity = launch();
		download(activity);
		controller.pause().resume();
		if (argu != null) {
			// Set before start is tapped so the page built at start uses these arguments.
			activity.swf.argu = argu;
		}
		tap(activity.goahead);
		await(() -> !shown(SwfViewer.class).isEmpty());
		return activity;
	}

	/** The dialogs of that type shown so far, in order. */
	private static <T extends Dialog> List<T> shown(Class<T> type) {
		List<T> shown = new ArrayList<>();
		// The shadow's list keeps dialogs after they are dismissed, so callers check isShowing
		// themselves.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog)) {
				shown.add(type.cast(dialog));
			}
		}
		return shown;
	}

	private static void assertAt(Dialog pad, int x, int y) {
		// The window's x and y layout params hold the pad's offset on screen.
		WindowManager.LayoutParams at = pad.getWindow().getAttributes();
		assertEquals(x, at.x);
		assertEquals(y, at.y);
	}
}
