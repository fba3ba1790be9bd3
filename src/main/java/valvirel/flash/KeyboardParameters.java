/*
 * Turns a key layout string into rows of integer key codes and joins the built-in style strings
 * with the caller's. getMenus then builds one PopMenu per row. Each key becomes a PopMenuItem
 * whose press and release runnables inject key events through the Browser, and its icons are
 * looked up from the Keys source by key code.
 */
package valvirel.flash;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;

import valvirel.flash.widget.PopMenu;
import valvirel.flash.widget.PopMenuItem;
import valvirel.flash.widget.StyleSheet;
import valvirel.main.Keys;

public class KeyboardParameters {

    // ===============================
    // KeyCode.
    // ===============================
    public final static int KEYCODE_TORSALOR = -1;
    public final static int KEYCODE_HELP = -2;
    public final static int KEYCODE_QA = -3;
    public final static int KEYCODE_HOME = -4;
    public final static int KEYCODE_CANCEL = -5;

    // ===============================
    // Keyboard Default Style.
    // ===============================
    public final static String DEFAULT_KEYBOARD_STYLE = "width:wrapcontent;width:wrapcontent;border-width:0px;background-color:transparent;align:center;vertical-align:bottom;";
    /**
     * The caller's row, key and board styles are appended after these defaults.
     */
    public final static String DEFAULT_ROW_STYLE = "width:fillparent;height:wrapcontent;weight:0;border-width:0;background-color:transparent;";
    public final static String DEFAULT_KEY_STYLE_NORMAL = "icon-alpha:0.5;width:fillparent;height:wrapcontent;weight:1;label-visibility:hidden;icon-visibility:visible;icon-width:56px;icon-height:56px;icon-scale:fitxy;border-width:0px;background-color:transparent;";
    public final static String DEFAULT_KEY_STYLE_PRESSED = "icon-alpha:1;";

    // ===============================
    // Keyboard.
    // ===============================
    public final Keys keyZip;
    /**
     * Rows of key codes in display order, or null when the layout string is null or blank.
     */
    public final ArrayList<ArrayList<Integer>> keys;
    public final String keyboardStyle;
    public final String keyRowStyle;
    public final String keyStyleNormal;
    public final String keyStylePressed;
    public final String keyStyleSelected = "";
    public final boolean mCallback;

    // ===============================
    // KeyboardParameters.
    // ===============================

    public KeyboardParameters(final Keys keyZip, final String keysString, final String boardStyle, final String rowStyle, final String normalStyle, final String pressedStyle, final boolean callback) {
        this.keyZip = keyZip;
        // The caller's style strings are appended to the matching defaults.
        this.keys = KeyboardParameters.getKeys(keysString);
        this.keyboardStyle = DEFAULT_KEYBOARD_STYLE + boardStyle;
        this.keyRowStyle = DEFAULT_ROW_STYLE + rowStyle;
        this.keyStyleNormal = DEFAULT_KEY_STYLE_NORMAL + normalStyle;
        this.keyStylePressed = DEFAULT_KEY_STYLE_PRESSED + pressedStyle;
        this.mCallback = callback;
    }

    /**
     * Returns null when there are no rows. Row i becomes menu "Line"+i, and key j in it becomes
     * item "Item"+i+"_"+j, so the second key of the first row is "Item0_1". The pressed style is
     * passed in two style positions, and keyZip must be non-null.
     */
    public ArrayList<PopMenu> getMenus(final Browser browser) {
        if (this.keys != null && this.keys.size() != 0) {
            final ArrayList<PopMenu> menus = new ArrayList<PopMenu>();
            for (int i = 0; i < this.keys.size(); i++) {
                ArrayList<Integer> line = this.keys.get(i);
                PopMenu menu = new PopMenu(browser, "Line" + i, this.keyRowStyle);
                for (int j = 0; j < line.size(); j++) {
                    // Copied into a final local so that each key's runnables send their own code.
                    final int keycode = line.get(j);

                    Runnable downRunnable = new Runnable() {
                        public void run() {
                            browser.keyDown(keycode);
                        }
                    };

                    Runnable upRunnable = new Runnable() {
                        public void run() {
                            browser.keyUp(keycode);
                        }
                    };

                    final PopMenuItem item = new PopMenuItem(browser.getContext(), "Item" + i + "_" + j, downRunnable, upRunnable, this.keyStyleNormal, this.keyStylePressed, this.keyStylePressed);
                    item.styleNormal.icon = this.keyZip.getKey(keycode);
                    // A missing normal icon becomes a transparent drawable; a missing pressed icon
                    // reuses the normal one, so both states always have an icon.
                    if (item.styleNormal.icon == null) {
                        item.styleNormal.icon = new ColorDrawable(Color.TRANSPARENT);
                    }
                    item.stylePressed.icon = this.keyZip.getKey(keycode);
                    if (item.stylePressed.icon == null) {
                        item.stylePressed.icon = item.styleNormal.icon;
                    }
                    menu.add(item);
                }
                menus.add(menu);
            }
            return menus;
        } else {
            return null;
        }
    }

    /**
     * Rows are split on ';' and keys on ','. A row that is blank or holds only commas is skipped,
     * as is any blank entry, and each remaining entry goes to StyleSheet.getInt with -10000 as its
     * second argument. For example "19,20;,;21,,22" gives two rows of two entries each. A null or
     * blank string gives null rather than an empty list.
     */
    public static ArrayList<ArrayList<Integer>> getKeys(final String keys) {
        if (keys != null && !keys.trim().equals("")) {
            final ArrayList<ArrayList<Integer>> rtn = new ArrayList<ArrayList<Integer>>();
            String[] line = keys.split("\\;");
            for (int i = 0; i < line.length; i++) {
                if (line[i].trim().equals("") || line[i].replace(",", "").trim().equals("")) {
                    continue;
                }
                ArrayList<Integer> a = new ArrayList<Integer>();
                String[] k = line[i].split("\\,");
                for (int j = 0; j < k.length; j++) {
                    if (k[j].trim().equals("")) {
                        continue;
                    }
                    a.add(StyleSheet.getInt(k[j], -10000));
                }
                rtn.add(a);
            }
            return rtn;
        } else {
            return null;
        }
    }
}
