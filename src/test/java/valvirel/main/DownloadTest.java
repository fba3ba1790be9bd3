/*
 * Taps next against the local copy of the host's files and compares each downloaded part byte for
 * byte with what the host serves. The second test deletes the keys from the host, so that part
 * fails: the download error shows with the next button again, and the part fetched before it is
 * kept.
 */
package valvirel.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadTest extends Hosted {

	@Test
	public void nextFetchesEveryPartFromTheHost() throws Exception {
		ValviRel activity = launch();
		download(activity);
		// After a full fetch the promoted app's line offers install and the button stays hidden,
		// as the app is not installed yet.
		assertEquals(screen("", ValviRel.LANG_READY, "[" + ValviRel.LANG_INSTALL + "]", ValviRel.LANG_READY, ValviRel.LANG_READY, "hidden"),
			screen(activity));
		assertSameBytes(new File(www, "game/game.swf"), activity.swf.path);
		assertSameBytes(new File(www, "game/flashplayer/keys.php"), activity.keys.path);
		assertSameBytes(new File(www, "game/demopuzzle.apk"), activity.promotion.path);
	}

	@Test
	public void aPartTheHostLacksShowsTheErrorAndNextAgain() throws Exception {
		// With the file gone the host answers 404 for the keys.
		new File(www, "game/flashplayer/keys.php").delete();
		ValviRel activity = launch();
		download(activity);
		String screen = screen(activity);
		assertTrue(screen, screen.startsWith(ValviRel.LANG_DOWNLOADERROR + "\n") && screen.endsWith("button: next"));
		// A failed part leaves no file at its path.
		assertFalse(new File(activity.keys.path).exists());
		assertSameBytes(new File(www, "game/game.swf"), activity.swf.path);
	}

	private static void assertSameBytes(File served, String downloaded) throws Exception {
		// Reads both files whole, which suits the small stub files.
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(downloaded).toPath()));
	}
}
