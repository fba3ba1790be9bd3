/*
 * Checks how StyleSheet fills its fields from a "name:value;" string, how its getters turn unit
 * strings into sizes and alphas, and how getDrawable reads colour names, assets and files, falling
 * back to black.
 */
package valvirel.flash.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyleSheetTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void parseStyleFillsFields() {
		// A two-part border width "1 2" sets the top to 1 and the other three sides to 2; the
		// mixed-case name still fills background_color; an empty width leaves "fillparent"; only
		// the first colon splits, so label keeps "x:y".
		StyleSheet style = new StyleSheet(context).parseStyle("border-width:1 2; Background-Color:#123456;width:;label:x:y");
		assertEquals("1 2 2 2", style.border_top_width + " " + style.border_right_width + " " + style.border_bottom_width + " " + style.border_left_width);
		assertEquals("#123456", style.background_color);
		assertEquals("fillparent", style.width);
		assertEquals("x:y", style.label);
	}

	@Test
	public void gettersReadUnits() {
		StyleSheet style = new StyleSheet(context).parseStyle("width:20px;height:wrapcontent;icon-width:keepscale;alpha:90%");
		// A px value goes through scale(), so the expected size is whatever scale(20) gives at
		// this density.
		assertEquals(style.scale(20), style.getWidth());
		assertEquals(LayoutParams.WRAP_CONTENT, style.getHeight());
		assertEquals(LayoutParams.FILL_PARENT, new StyleSheet(context).getWidth());
		// keepscale reads as one below WRAP_CONTENT, that is -3.
		assertEquals(LayoutParams.WRAP_CONTENT - 1, style.getIconWidth());
		assertEquals(0.9f, style.getAlpha(), 0.0001f);
		// A percent is mapped onto 0..255: 50% gives 128, rounded from 127.5; a bare "2" gives 255
		// and "none" gives 0.
		assertEquals(128, StyleSheet.getImageAlpha("50%"));
		assertEquals(255, StyleSheet.getImageAlpha("2"));
		assertEquals(0, StyleSheet.getImageAlpha("none"));
	}

	@Test
	public void getDrawableReadsColoursAssetsAndFiles() {
		// The colour name is matched after trimming and regardless of case.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) StyleSheet.getDrawable(context, " Transparent")).getColor());
		assertTrue(StyleSheet.getDrawable(context, "file:///android_asset/stick.png") instanceof BitmapDrawable);
		assertTrue(StyleSheet.getDrawable(context, "file://" + new File("src/main/assets/stick.png").getAbsolutePath()) instanceof BitmapDrawable);
		// Each of these ends in a black ColorDrawable: the hex colour, a missing asset, a missing
		// file and null.
		for (String other : new String[] { "#888888", "file:///android_asset/none.png", "file:///none.png", null }) {
			assertEquals(Color.BLACK, ((ColorDrawable) StyleSheet.getDrawable(context, other)).getColor());
		}
	}
}
