/*
 * Checks the launcher's first screen, its storage check, and the alerts raised by bad or
 * unreachable config replies, each of which finishes the activity on OK.
 */
package valvirel.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends Hosted {

	@Test
	public void showsTheComponentsTheConfigNames() throws Exception {
		ShadowBuild.setModel("Pixel 9 Pro");
		// A fresh launch shows the intro hint, Flash as ready, the other lines blank and the next
		// button.
		assertEquals(screen(ValviRel.LANG_INTRO, ValviRel.LANG_READY, "", "", "", "next"), screen(launch()));
	}

	@Test
	public void storageNotMountedToastsAndFinishes() {
		// With storage removed the activity toasts and finishes during setup, so launch() and its
		// wait are not used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ValviRel activity = Robolectric.buildActivity(ValviRel.class).setup().get();
		assertEquals("SD card error.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedRequestsEndInAnAlertWhoseOkCloses() throws Exception {
		// A reply starting with "Error:" shows the text after that prefix as the alert's message.
		assertAlert("Error:服务器维护中", "服务器维护中");
		// A config with no activity, or with a slash in its package, is shown word for word as the
		// alert.
		String noActivity = "name=A;url=http://www.gamehost.example/a.apk;package=a.b";
		assertAlert(noActivity, noActivity);
		String slashInPackage = "name=A;url=http://www.gamehost.example/a.apk;package=a/b;activity=a.b.C";
		assertAlert(slashInPackage, slashInPackage);
		// With the host stopped the request fails and the generic download error shows; host is
		// then null, so the @After stop is skipped.
		stopHost();
		assertAlert(null, ValviRel.LANG_DOWNLOADERROR);
	}

	private void assertAlert(String reply, String message) throws Exception {
		if (reply != null) {
			// Replaces the config file the launcher fetches; null keeps the stub's file.
			Files.write(new File(www, "promotion.php").toPath(), reply.getBytes(UTF_8));
		}
		ValviRel activity = launch();
		assertEquals(message, shadowOf(alert()).getMessage().toString());
		ok(alert());
		assertTrue(activity.isFinishing());
	}
}
