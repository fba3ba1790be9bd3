package valvirel.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import valvirel.flash.widget.ActionLine;

/** The start: launches ValviRel under Robolectric and prints what its screen shows. mvn -B test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ValviRel activity = Robolectric.buildActivity(ValviRel.class).setup().get();
		long end = System.currentTimeMillis() + ValviRel.timeout;
		while (activity.goahead == null && ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println(screen(activity));
	}

	static String screen(ValviRel activity) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null && alert.isShowing()) {
			return "alert: " + shadowOf(alert).getMessage();
		}
		if (activity.goahead == null) {
			return "loading";
		}
		StringBuilder s = new StringBuilder(activity.hint.getText() + "\n");
		for (ActionLine line : new ActionLine[] { activity.lineFlash, activity.linePromotion, activity.lineSwf, activity.lineKeys }) {
			s.append(line.itemText.getText()).append(": ").append(shown(line.progressText))
				.append(line.install.getVisibility() == View.VISIBLE ? "[" + ValviRel.LANG_INSTALL + "]" : "").append('\n');
		}
		return s.append("button: ").append(activity.goahead.getVisibility() != View.VISIBLE ? "hidden" : ready(activity) ? "start" : "next").toString();
	}

	private static String shown(TextView view) {
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private static boolean ready(ValviRel activity) {
		return activity.swf.isReady() && activity.keys.isReady() && activity.flashPlayer.isReady() && activity.promotion.isReady();
	}
}
