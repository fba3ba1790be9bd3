/*
 * Checks how a SWF URL's query turns into SwfViewer.SwfArguments, and how SwfViewer.string2map and
 * KeyboardParameters.getKeys split strings, using literal inputs and expected results.
 */
package valvirel.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ActivityInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArgumentsTest {

	@Test
	public void urlArgumentsBecomeSwfArguments() {
		// A URL with no query gives null arguments, so plain SwfArguments fall back to landscape
		// and no keys.
		assertNull(SwfViewer.getUrlArguments("file:///game.swf"));
		SwfViewer.SwfArguments plain = new SwfViewer.SwfArguments("file:///game.swf");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, plain.orientation);
		assertNull(plain.directionKeys);
		assertNull(plain.otherKeys);

		Map<String, String> expected = new HashMap<>();
		expected.put("a", "1");
		expected.put(" c ", "3");
		// Traced: "b" has no "=" and "=2" has an empty name, so both are dropped; with false the
		// key " c " keeps its spaces while the value " 3 " is trimmed to "3".
		assertEquals(expected, SwfViewer.string2map("a=1&b&=2& c = 3 ", "\\&", "=", false));
		// With true the key is trimmed and lower-cased, and its dash becomes an underscore: "
		// Icon-URL " gives "icon_url".
		assertEquals(Collections.singletonMap("icon_url", "x"), SwfViewer.string2map(" Icon-URL =x", ";", "=", true));

		SwfViewer.SwfArguments keys = new SwfViewer.SwfArguments("g.swf?swfOrientation=portrait&keysForKeyboard=19&otherKeys=1,2;3,4,5");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, keys.orientation);
		assertEquals("19", keys.directionKeys);
		// "1,2;3,4,5" has rows of 2 and 3 keys, and the width is the longest row, 3.
		assertEquals(3, keys.otherKeysWidth);
		// Rows that hold only separators give no keys, so otherKeys stays null.
		assertNull(new SwfViewer.SwfArguments("g.swf?otherKeys=;,;").otherKeys);

		// Empty rows and a trailing comma are skipped, so "19,20;;21," gives [[19,20],[21]].
		assertEquals(Arrays.asList(Arrays.asList(19, 20), Arrays.asList(21)), KeyboardParameters.getKeys("19,20;;21,"));
	}
}
