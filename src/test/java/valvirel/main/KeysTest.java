/*
 * Checks that Keys reads key images out of its zip by the entry name "<code>.png", and how
 * ZipParser behaves with no file, with a name lacking the extension and after destroy.
 */
package valvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valvirel.flash.ZipParser;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void keyImagesAreReadFromTheZipByName() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Built on an empty temp folder, so keys.path names a file that does not exist yet.
		Keys keys = new Keys(context, folder.getRoot().getPath());
		// With no zip present a key falls back to a dark grey colour.
		assertEquals(Color.DKGRAY, ((ColorDrawable) keys.getKey(19)).getColor());
		assertNull(new ZipParser(context, keys.path).getBitmap("19.png"));

		Files.copy(new File("stubs/www/game/flashplayer/keys.php").toPath(), new File(keys.path).toPath());
		// The stub host's keys.php is the zip; prepare() is called after the copy so it reads the
		// file now in place.
		keys.prepare();
		assertNotNull(((BitmapDrawable) keys.getKey(19)).getBitmap());
		// A code with no entry still gives a BitmapDrawable, but one without a bitmap.
		assertNull(((BitmapDrawable) keys.getKey(99)).getBitmap());

		ZipParser zip = new ZipParser(context, keys.path);
		assertNotNull(zip.getBitmap("19.png"));
		// Lookup uses the full entry name, so "19" without ".png" finds nothing.
		assertNull(zip.getBitmap("19"));
		zip.destroy();
		// destroy() empties the map, after which even a name found before returns null.
		assertTrue(zip.map.isEmpty());
		assertNull(zip.getBitmap("19.png"));
	}
}
