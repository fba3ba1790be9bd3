/*
 * Keeps the floating keyboard dialogs, keyed by caller-chosen ids, in a ConcurrentHashMap so that
 * other threads can show, query and dismiss them. show first dismisses any keyboard under the same
 * id and builds the parameters. It then creates and starts a KeyboardDialog on the UI thread and
 * blocks the caller until that work ends. Each dialog's dismiss listener removes its own entry, so
 * the map stays accurate when a dialog closes by other means.
 */
package valvirel.flash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import valvirel.main.Keys;

public class Keyboard {

    private final Browser mBrowser;
    private final Context mContext;

    /**
     * Maps each id to the dialog currently shown for it.
     */
    private final ConcurrentHashMap<String, KeyboardDialog> mMap;

    // ===============================
    // Keyboard.
    // ===============================

    public Keyboard(Browser browser) {
        this.mBrowser = browser;
        this.mContext = browser.getContext();
        this.mMap = new ConcurrentHashMap<String, KeyboardDialog>();
    }

    public void show(final String id, final String style, final Keys keyZip, final String keysString) {
        // Passes empty strings for the extra styles, so only the defaults in KeyboardParameters
        // apply, and turns callbacks off.
        this.show(id, style, keyZip, keysString, "", "", "", "", false);
    }

    /**
     * Cleared before the task is posted and set at the end of the task even when it fails, so the
     * wait loop below is always released.
     */
    private volatile boolean syncTag = false;

    public void show(final String id, final String style, final Keys keyZip, final String keysString, final String boardStyle, final String rowStyle, final String normalStyle, final String pressedStyle, final boolean callback) {
        if (this.mMap.containsKey(id)) {
            this.dismiss(id);
        }
        final KeyboardParameters para = new KeyboardParameters(keyZip, keysString, boardStyle, rowStyle, normalStyle, pressedStyle, callback);
        syncTag = false;
        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    final KeyboardDialog keyboard = new KeyboardDialog(Keyboard.this.mBrowser, style, para);
                    keyboard.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // Keeps the map in step when the dialog closes by any other path, such
                            // as the Back key; a newer keyboard stored under the same id stays.
                            Keyboard.this.mMap.remove(id, keyboard);
                        }
                    });
                    keyboard.start();
                    // Stored only after start returns; if construction or showing throws, no entry
                    // is added and the error is shown as a toast.
                    Keyboard.this.mMap.put(id, keyboard);
                } catch (Exception e) {
                    Keyboard.this.mBrowser.toast(e.getLocalizedMessage());
                }
                syncTag = true;
            }
        });
        // Wait until the dialog has been created on the UI thread.
        while (!syncTag) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    public void dismiss(final String id) {
        if (this.mMap.containsKey(id)) {
            final KeyboardDialog keyboard = this.mMap.get(id);
            if (keyboard != null) {
                keyboard.dismiss();
            }
            // Removes the entry even if the dialog's own listener has not run yet.
            this.mMap.remove(id);
        }
    }

    public void dismissAll() {
        // ConcurrentHashMap iterators tolerate entries being removed by dismiss listeners during
        // the loop; clear then empties whatever is left.
        final Set<String> keys = this.mMap.keySet();
        for (Iterator<String> it = keys.iterator(); it.hasNext();) {
            final String key = it.next();
            KeyboardDialog keyboard = this.mMap.get(key);
            if (keyboard != null) {
                keyboard.dismiss();
            }
        }
        this.mMap.clear();
    }

    public boolean exists(final String id) {
        return this.mMap.containsKey(id);
    }

    public int size() {
        return this.mMap.size();
    }

    /**
     * Builds a JSON-style array such as ["a","b"], or "[]" when empty. Ids are not escaped, and
     * their order follows the map.
     */
    public String getIds() {
        String rtn = "";
        final Set<String> ids = this.mMap.keySet();
        for (Iterator<String> it = ids.iterator(); it.hasNext();) {
            if (!rtn.equals("")) {
                rtn += ",";
            }
            rtn += "\"" + it.next() + "\"";
        }
        return "[" + rtn + "]";
    }

    public KeyboardDialog getKeyboard(final String id) {
        return this.mMap.get(id);
    }
}
