/*
 * A WebView subclass that runs JavaScript with DOM storage, an 8 MiB app cache and plugins
 * switched on, and shows a progress spinner while pages load. Hardware keys it does not handle go
 * to the owning dialog. Its helpers cast the context to Activity and post their work with
 * runOnUiThread, so they can be called from any thread. Key presses injected through keyDown and
 * keyUp go through the same key routing as real presses. Plugins are enabled through reflection
 * using the three static lookup helpers, so the code still runs where that API is absent.
 */
package valvirel.flash;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.Method;

public class Browser extends WebView {

    // ===============================
    // Screen.
    // ===============================

    public final float screenDensity;
    /**
     * Pixel size of the screen, read once at construction; KeyboardDialog adds these to negative
     * offsets to measure from the bottom or right edge.
     */
    public final int screenWidth, screenHeight;

    // ===============================
    // Parent.
    // ===============================

    public Dialog parentDialog;

    // ===============================
    // Browser.
    // ===============================

    public Browser(Context context, Dialog theParentDialog) {
        super(context);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenDensity = dm.density;
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.parentDialog = theParentDialog;

        WebSettings settings = this.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);

        settings.setDomStorageEnabled(true);
        // An 8 MiB cache limit; the path is an app-private directory named "cache", which getDir
        // creates if needed.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this.getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Turn plugins on through reflection, where the platform supports it.
        try {
            // Each lookup returns null when the nested type, constant or method is missing, and
            // that leaves the plugin setting untouched; anything invoke throws is ignored.
            final Class<?> pluginState = Browser.getClass(WebSettings.class, "PluginState");
            if (pluginState != null) {
                final Object on = Browser.getEnum(pluginState, "ON");
                if (on != null) {
                    final Method method = Browser.getMethod(WebSettings.class, "setPluginState");
                    if (method != null) {
                        method.invoke(settings, on);
                    }
                }
            }
        } catch (Exception e) {
        }

        WebView.enablePlatformNotifications();

        // Passing true also deletes the disk cache, so each new Browser starts with an empty
        // cache.
        this.clearCache(true);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setLongClickable(true);

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every link inside this view rather than handing it to
                // another app; a null URL is consumed without navigating.
                if (url != null) {
                    Browser.this.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the load, closes the spinner and shows the platform's error text as a
                // toast.
                view.stopLoading();
                Browser.this.hideProgress();
                Browser.this.toast(description);
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                // Only 100 closes the spinner; any other value reuses the one ProgressDialog with
                // a new message, so 40 shows "Please waiting......40% ". Cancelling the dialog
                // stops the page load.
                if (newProgress == 100) {
                    Browser.this.hideProgress();
                } else {
                    Browser.this.showProgress("Please waiting......" + newProgress + "% ", new Runnable() {
                        public void run() {
                            Toast.makeText(view.getContext(), "Stopping......", Toast.LENGTH_SHORT).show();
                            Browser.this.stopLoading();
                        }
                    });
                }
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Console output from pages is surfaced as a toast, for example "msg\nLine:
                // 12\nURL: file.js".
                Browser.this.toast(message + "\nLine: " + lineNumber + "\nURL: " + sourceID);
            }
        });

        this.setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, Menu, Search, Focus and the two volume keys go to parentDialog instead of the
        // page, and every other key goes to the WebView; parentDialog must be non-null when one of
        // those six keys arrives.
        return (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_FOCUS && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) ? super.onKeyDown(keyCode, event) : this.parentDialog.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_FOCUS && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) ? super.onKeyUp(keyCode, event) : this.parentDialog.onKeyUp(keyCode, event);
    }

    /**
     * Takes a string resource id; the overload below takes literal text.
     */
    public void toast(final int message) {
        ((Activity) this.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(Browser.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toast(final String message) {
        ((Activity) this.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(Browser.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Read and written only inside runnables posted to the UI thread, so it is created, reused and
     * cleared on one thread.
     */
    private ProgressDialog mProgressDialog = null;

    public void showProgress(final String message, final Runnable cancelRunnable) {
        ((Activity) this.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // Created lazily and then reused by later calls; the key listener consumes only
                // the Search key, so Back can still cancel it.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(getContext());
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_SEARCH;
                        }
                    });
                }
                // The message is parsed as HTML before it is displayed.
                mProgressDialog.setMessage(Html.fromHtml(message));
                // A null runnable makes the dialog impossible to cancel. Otherwise Back cancels it
                // but a touch outside does not, and the listener is replaced on every call, so the
                // most recent runnable is the one that runs.
                if (cancelRunnable == null) {
                    mProgressDialog.setCancelable(false);
                } else {
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            cancelRunnable.run();
                        }
                    });
                }
                mProgressDialog.show();
            }
        });
    }

    public void hideProgress() {
        ((Activity) this.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // Exceptions from dismiss are ignored; the field is reset to null so the next
                // showProgress builds a fresh dialog.
                try {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The synthetic event passes through dispatchKeyEvent and then onKeyDown, so the six keys
     * listed there reach parentDialog just as a real press would.
     */
    public void keyDown(final int keyCode) {
        ((Activity) this.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Browser.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                } catch (Exception e) {
                    Browser.this.toast(e.getLocalizedMessage());
                }
            }
        });
    }

    public void keyUp(final int keyCode) {
        ((Activity) this.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Browser.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                } catch (Exception e) {
                    Browser.this.toast(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Matches on name alone and returns the first declared method found, whatever its parameters;
     * inherited methods are not searched, and null means no match.
     */
    public static Method getMethod(Class<?> theClass, String methodName) {
        final Method[] methods = theClass.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                return methods[i];
            }
        }
        return null;
    }

    /**
     * Searches the public member classes that getClasses returns and compares simple names; null
     * means none matched.
     */
    public static Class<?> getClass(Class<?> theClass, String simpleName) {
        final Class<?>[] classes = theClass.getClasses();
        for (int i = 0; i < classes.length; i++) {
            if (classes[i].getSimpleName().equals(simpleName)) {
                return classes[i];
            }
        }
        return null;
    }

    /**
     * theClass must be an enum type, because getEnumConstants returns null for any other class.
     * Constants are matched by toString.
     */
    public static Object getEnum(Class<?> theClass, String enumName) {
        final Object[] enums = theClass.getEnumConstants();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].toString().equals(enumName)) {
                return enums[i];
            }
        }
        return null;
    }
}
