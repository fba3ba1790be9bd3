package valvirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gamehost.GameHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import valvirel.flash.widget.ActionLine;
import valvirel.flash.widget.StyleSheet;

/** Runs ValviRel as the app joins it: mounted storage and the game host stand-in on a copy of stubs/www. */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/** The host's folder: a test may change its replies. */
	protected File www;
	private HttpServer host;
	protected ActivityController<ValviRel> controller;

	@Before
	public void startHost() throws IOException {
		www = folder.newFolder("www");
		Path from = new File("stubs/www").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk gives a folder before its contents, so each folder exists before files
			// are copied into it.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path to = www.toPath().resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(to);
				} else {
					Files.copy(file, to);
				}
			}
		}
		host = GameHost.start(www);
		// ValviRel toasts and finishes when storage isn't mounted, as LaunchTest shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopHost() {
		// Nulled after stopping, so a test that stopped the host itself doesn't stop it twice.
		if (host != null) {
			host.stop(0);
			host = null;
		}
		// oldDevice sets a static field that would otherwise carry into later tests; this puts
		// back the runner's API level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
	}

	/** Stands for an old device, on which Flash runs. */
	protected static void oldDevice() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
	}

	/** Launches ValviRel and idles the main looper until the config request has ended. */
	protected ValviRel launch() throws InterruptedException {
		controller = Robolectric.buildActivity(ValviRel.class).setup();
		final ValviRel activity = controller.get();
		// The config request ends either with the button made or with an alert.
		await(() -> activity.goahead != null || alert() != null);
		return activity;
	}

	/** The alert that shows, or null. */
	protected static AlertDialog alert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert != null && alert.isShowing() ? alert : null;
	}

	/** Taps the alert's OK. */
	protected static void ok(AlertDialog alert) {
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done, or for ValviRel.timeout at most. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Idles and sleeps in turns, so work that other threads post gets run. At the timeout it
		// just returns, and the caller's assertion fails.
		long end = System.currentTimeMillis() + ValviRel.timeout;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs what was posted after the final check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap: DOWN then UP through the view's own touch handling. */
	protected static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Dispatched rather than performClick, so touch handling that acts on DOWN and UP runs.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps next and waits for the last part, the keys, to be fetched or to fail. */
	protected static void download(final ValviRel activity) throws InterruptedException {
		tap(activity.goahead);
		// Ready on the keys line means every part came. A visible button again means the download
		// stopped on an error.
		await(() -> ValviRel.LANG_READY.equals(activity.lineKeys.progressText.getText().toString())
			|| activity.goahead.getVisibility() == View.VISIBLE);
	}

	/** The views of that type in the tree, in order. */
	protected static <T> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		// Depth first, with a parent before its children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(all(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}

	/** The promoted app's activity, as the config names it. */
	protected static final ComponentName PROMOTED = new ComponentName("example.demopuzzle", "example.demopuzzle.Main");

	/** Asserts that the promoted app was started and the launcher finished. */
	protected static void assertQuitIntoPromoted(ValviRel activity) {
		assertEquals(PROMOTED, shadowOf(activity).getNextStartedActivity().getComponent());
		assertTrue(activity.isFinishing());
	}

	/** Installs a package into Robolectric's package manager. */
	protected static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Whether the view shows the asset image of that name. */
	protected static boolean shows(ImageView view, String asset) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(
			((BitmapDrawable) StyleSheet.getDrawable(view.getContext(), "file:///android_asset/" + asset)).getBitmap());
	}

	/** What the launcher's screen shows: the alert's message, or the hint, each line's state and the button. */
	protected static String screen(ValviRel activity) {
		if (alert() != null) {
			// An alert wins over everything under it.
			return "alert: " + shadowOf(alert()).getMessage();
		}
		if (activity.goahead == null) {
			// No button yet means the config request hasn't ended.
			return "loading";
		}
		StringBuilder s = new StringBuilder(shown(activity.hint) + "\n");
		// Lines in screen order: Flash, promoted, SWF, keys. A hidden state reads as empty.
		for (ActionLine line : new ActionLine[] { activity.lineFlash, activity.linePromotion, activity.lineSwf, activity.lineKeys }) {
			s.append(line.itemText.getText()).append(": ").append(shown(line.progressText))
				.append(line.install.getVisibility() == View.VISIBLE ? "[" + ValviRel.LANG_INSTALL + "]" : "").append('\n');
		}
		// Start and next differ only in their image, so the asset tells them apart.
		return s.append("button: ").append(activity.goahead.getVisibility() != View.VISIBLE ? "hidden"
			: shows(activity.goahead, "start.png") ? "start" : "next").toString();
	}

	/** The screen that shows the hint, these states of the Flash, promoted, SWF and keys lines, and the button. */
	protected static String screen(String hint, String flash, String promoted, String swf, String keys, String button) {
		// The promoted line's label is fixed here by the app's name; the other labels come from
		// ValviRel.
		return hint + "\n" + ValviRel.LANG_FLASH + ": " + flash + "\nDemo Puzzle: " + promoted + "\n"
			+ ValviRel.LANG_GAMEDATA + ": " + swf + "\n" + ValviRel.LANG_KEYS + ": " + keys + "\nbutton: " + button;
	}

	private static String shown(TextView view) {
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}
}
