/*
 * Checks both install paths for downloaded APKs. On the current SDK the promoted app's install
 * button starts INSTALL_PACKAGE for a result with the APK's file URI. On an old device the Flash
 * and promoted install buttons first show the install hint, and its OK opens the APK with
 * ACTION_VIEW and the package-archive type.
 */
package valvirel.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import valvirel.flash.widget.ActionLine;

public class InstallTest extends Hosted {

	@Test
	public void installSendsTheApkAndTheInstalledAppIsReady() throws Exception {
		ValviRel activity = launch();
		download(activity);
		tap(activity.linePromotion.install);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.INSTALL_PACKAGE", intent.getAction());
		assertEquals("file://" + activity.promotion.path, intent.getDataString());
		// Registers the package with the test package manager; the pause and resume that follow
		// let the launcher see it, after which every line reads ready and the button shows start.
		install("example.demopuzzle");
		controller.pause().resume();
		String ready = ValviRel.LANG_READY;
		assertEquals(screen("", ready, ready, ready, ready, "start"), screen(activity));
	}

	@Test
	public void oldDevicesShowTheHintThenViewTheApk() throws Exception {
		// SDK_INT stays at 10 until the @After in Hosted restores it.
		oldDevice();
		ValviRel activity = launch();
		download(activity);
		String[] paths = { activity.flashPlayer.path, activity.promotion.path };
		ActionLine[] lines = { activity.lineFlash, activity.linePromotion };
		// The two lines run the same steps, each paired by index with its APK path.
		for (int i = 0; i < lines.length; i++) {
			tap(lines[i].install);
			assertEquals(ValviRel.LANG_INSTALL_HINT, shadowOf(alert()).getMessage().toString());
			ok(alert());
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("file://" + paths[i], intent.getDataString());
			assertEquals("application/vnd.android.package-archive", intent.getType());
		}
	}
}
