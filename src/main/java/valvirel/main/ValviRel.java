/*
 * Runs a setup screen that gathers four components a game needs: the Flash player, a promoted app,
 * the game data and a key map. It then starts the game. onCreate checks external storage, makes a
 * download folder shared by all four helpers, and waits for Promotion.init to call init, which
 * builds one ActionLine per component plus the goahead button. Pressing goahead starts a worker
 * thread that either plays the game through Swf with Keys or downloads each missing component in
 * turn, posting progress, success and error updates back with runOnUiThread. onResume redraws
 * every row, since installs finish outside this activity.
 */
package valvirel.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import valvirel.flash.widget.ActionLine;
import valvirel.flash.widget.ImageButton;
import valvirel.flash.widget.StyleSheet;

public class ValviRel extends Activity {

	/**
	 * The four component helpers are built in onCreate with the same folder. The download methods
	 * number them as modes: 1 flashPlayer, 2 promotion, 3 swf, 4 keys.
	 */
	Keys keys;
	Swf swf;
	FlashPlayer flashPlayer;
	Promotion promotion;

	ImageButton goahead;

	/**
	 * Set true when a download starts and false on success or error. While it is true, onResume
	 * leaves goahead untouched. It is written from the worker thread and read on the UI thread.
	 */
	boolean isLoading = false;

	boolean error = false;
	/**
	 * Starts as the intro line; showError reuses it for the download error message.
	 */
	TextView hint;

	public static final String LANG_GAMEDATA = "游戏数据文件";
	public static final String LANG_KEYS = "游戏键盘";
	public static final String LANG_FLASH = "Adobe Flash播放器";
	public static final String LANG_FLASH_ERROR = "对不起，您手机的安卓版本不支持Flash播放器，无法播放该游戏。";
	public static final String LANG_DOWNLOADERROR = "获取数据错误，可能网络不好，请稍后重试。";
	public static final String LANG_ALERT = "提醒";
	public static final String LANG_INSTALL_HINT = "安装后点“完成”，不要点“打开”。";
	public static final String LANG_INTRO = "本游戏需要以下组件：";
	public static final String LANG_INSTALL = "安装";
	public static final String LANG_READY = "就绪";

	/**
	 * One row per component. They stay null until init runs, so onResume null-checks each before
	 * touching it.
	 */
	ActionLine lineFlash;
	ActionLine lineSwf;
	ActionLine lineKeys;
	ActionLine linePromotion;

	private LinearLayout frame;

	/**
	 * In milliseconds, applied separately as the connect timeout and as the read timeout of every
	 * download.
	 */
	public static final int timeout = 30000;// 30 sec.

	/**
	 * Zero until onCreate stores the display density, so scale returns 0 before then.
	 */
	private static float screenDensity;
	private static final float DEFAULT_SCREENDENSITY = 1.5f;

	/**
	 * Converts a size designed for density 1.5 into pixels for this screen, truncating toward
	 * zero. At density 3.0, scale(60) gives 3.0 / 1.5 * 60 = 120; at density 1.0 it gives 40.
	 */
	public static int scale(float number) {
		return (int) (screenDensity / DEFAULT_SCREENDENSITY * number);
	}

	// ##################################################
	// ### Activity

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenDensity = metrics.density;
		// Every component lives under external storage, so without mounted media the activity
		// shows a toast and closes instead of building any UI.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, "SD card error.", Toast.LENGTH_LONG).show();
			finish();
		}
		else {
			// The folder every helper receives. If mkdirs fails the activity finishes and returns,
			// so nothing below runs.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
			File file = new File(path);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					Toast.makeText(this, "SD card error.", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
			}
			// Keeps the screen on for the whole setup, including long downloads.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			ProgressBar pBar = new ProgressBar(this);
			frame = new LinearLayout(this);
			frame.setBackgroundColor(Color.BLACK);
			frame.setGravity(Gravity.CENTER);
			// The spinner fills the frame until init replaces the frame's contents.
			frame.addView(pBar, new LinearLayout.LayoutParams(ValviRel.scale(60), ValviRel.scale(60)));
			setContentView(frame);
			flashPlayer = new FlashPlayer(this, path);
			keys = new Keys(this, path);
			swf = new Swf(this, path);
			promotion = new Promotion(this, path);
			// init runs only from this callback; it reads promotion.name when building the
			// promotion row.
			promotion.init(new Runnable() {
				public void run() {
					init();
				}
			});
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back always leaves through quit, which may open the promotion first, and the key is
		// consumed; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			b = true;
		}
		else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Rereads readiness on each return, for example after an installer launched from an
		// install button. For promotion and Flash, a ready component hides its install button, and
		// one still missing whose install button is already hidden counts as needing the next
		// step. Game data and keys count whenever not ready.
		boolean needNext = false;
		if (linePromotion != null) {
			if (promotion.isReady()) {
				linePromotion.install.setVisibility(View.GONE);
				linePromotion.progressText.setText(ValviRel.LANG_READY);
				linePromotion.progressText.setVisibility(View.VISIBLE);
			}
			else {
				if (linePromotion.install.getVisibility() == View.GONE) {
					needNext = true;
				}
				linePromotion.progressText.setText("");
			}
		}
		if (lineFlash != null) {
			if (flashPlayer.isReady()) {
				lineFlash.install.setVisibility(View.GONE);
				lineFlash.progressText.setText(ValviRel.LANG_READY);
				lineFlash.progressText.setVisibility(View.VISIBLE);
			}
			else {
				if (lineFlash.install.getVisibility() == View.GONE) {
					needNext = true;
				}
				lineFlash.progressText.setText("");
			}
		}
		if (lineSwf != null) {
			if (swf.isReady()) {
				lineSwf.progressText.setText(ValviRel.LANG_READY);
				lineSwf.progressText.setVisibility(View.VISIBLE);
			}
			else {
				needNext = true;
				lineSwf.progressText.setText("");
			}
		}
		if (lineKeys != null) {
			if (keys.isReady()) {
				lineKeys.progressText.setText(ValviRel.LANG_READY);
				lineKeys.progressText.setVisibility(View.VISIBLE);
			}
			else {
				needNext = true;
				lineKeys.progressText.setText("");
			}
		}
		// While a download runs goahead is left alone. Otherwise it shows start when everything is
		// ready, or next when some component still needs the download step; in any other case it
		// keeps its current state.
		if (goahead != null && !isLoading) {
			if (isAllReady()) {
				goahead.setImageDrawable(StyleSheet.getDrawable(this, "file:///android_asset/start.png"));
				goahead.setVisibility(View.VISIBLE);
			}
			else {
				if (needNext) {
					goahead.setImageDrawable(StyleSheet.getDrawable(this, "file:///android_asset/next.png"));
					goahead.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Only keys is released here; it is null if onCreate finished early over storage.
		if (keys != null) {
			keys.destroy();
		}
	}

	public void quit() {
		// If the promotion is installed it is opened on the way out; finish runs either way.
		if (promotion != null && promotion.isReady()) {
			promotion.open();
		}
		finish();
	}

	public void init() {
		// Builds the title, the intro hint, four component rows and goahead, then swaps them into
		// frame in place of the spinner. Each row shows the ready text at once if its component is
		// already present.
		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);
		base.setBackgroundColor(Color.BLACK);
		base.setGravity(Gravity.CENTER);
		base.setPadding(scale(50), scale(50), scale(50), scale(50));

		LinearLayout title = new LinearLayout(this);
		title.setOrientation(LinearLayout.HORIZONTAL);
		title.setBackgroundColor(Color.BLACK);
		title.setGravity(Gravity.CENTER_VERTICAL);
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(StyleSheet.getIcon(this));
		title.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView label = new TextView(this);
		label.setPadding(10, 0, 0, 0);
		label.setTextSize(20);
		label.setTextColor(Color.WHITE);
		label.setText(StyleSheet.getLabel(this));
		title.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		base.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout lineLayout = new LinearLayout(this);
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		lineLayout.setBackgroundColor(Color.TRANSPARENT);
		lineLayout.setPadding(0, scale(50), 0, scale(30));
		hint = new TextView(this);
		hint.setPadding(0, 0, 0, 10);
		hint.setTextSize(16);
		hint.setLineSpacing(0, 1.5f);
		hint.setTextColor(Color.WHITE);
		hint.setText(LANG_INTRO);
		lineLayout.addView(hint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		lineFlash = new ActionLine(this, LANG_FLASH, new Runnable() {
			public void run() {
				flashPlayer.install();
			}
		});
		if (flashPlayer.isReady()) {
			lineFlash.progressText.setText(LANG_READY);
			lineFlash.progressText.setVisibility(View.VISIBLE);
		}
		lineLayout.addView(lineFlash, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		linePromotion = new ActionLine(this, promotion.name, new Runnable() {
			public void run() {
				promotion.install();
			}
		});
		if (promotion.isReady()) {
			linePromotion.progressText.setText(LANG_READY);
			linePromotion.progressText.setVisibility(View.VISIBLE);
		}
		lineLayout.addView(linePromotion, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Only the Flash and promotion rows carry an install action. The game data and keys rows
		// get empty runnables, since those are complete once downloaded.
		lineSwf = new ActionLine(this, LANG_GAMEDATA, new Runnable() {
			public void run() {
			}
		});
		if (swf.isReady()) {
			lineSwf.progressText.setText(LANG_READY);
			lineSwf.progressText.setVisibility(View.VISIBLE);
		}
		lineLayout.addView(lineSwf, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		lineKeys = new ActionLine(this, LANG_KEYS, new Runnable() {
			public void run() {
			}
		});
		if (keys.isReady()) {
			lineKeys.progressText.setText(LANG_READY);
			lineKeys.progressText.setVisibility(View.VISIBLE);
		}
		lineLayout.addView(lineKeys, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		base.addView(lineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Starts as next; showSuccess and onResume switch the image to start once all components
		// are ready.
		goahead = new ImageButton(this, StyleSheet.getDrawable(this, "file:///android_asset/next.png"), new Runnable() {
			public void run() {
				// Hiding the button first blocks a second press while the worker thread runs;
				// showError and onResume bring it back.
				goahead.setVisibility(View.GONE);
				hint.setVisibility(View.GONE);
				new Thread() {
					public void run() {
						if (isAllReady()) {
							if (FlashPlayer.isSupported(ValviRel.this)) {
								swf.play(keys, new Runnable() {
									public void run() {
										quit();
									}
								});
							}
							else {
								// All components are present but Flash is unsupported on this
								// device, so an alert says so and its OK button quits.
								runOnUiThread(new Runnable() {
									public void run() {
										AlertDialog dialog = new AlertDialog.Builder(ValviRel.this).create();
										dialog.setIcon(StyleSheet.getIcon(ValviRel.this));
										dialog.setTitle(LANG_ALERT);
										dialog.setMessage(LANG_FLASH_ERROR);
										dialog.setButton(DialogInterface.BUTTON_POSITIVE, ValviRel.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												quit();
											}
										});
										dialog.show();
									}
								});
							}
						}
						else {
							// Missing components are fetched one after another on this same thread
							// in mode order. Each download catches its own failure, so one failing
							// does not stop the next.
							if (!flashPlayer.isReady()) {
								download(1);
							}
							if (!promotion.isReady()) {
								download(2);
							}
							if (!swf.isReady()) {
								download(3);
							}
							if (!keys.isReady()) {
								download(4);
							}
						}
					}
				}.start();
			}
		});
		base.addView(goahead, new LinearLayout.LayoutParams(scale(200), LinearLayout.LayoutParams.WRAP_CONTENT));
		frame.removeAllViews();
		frame.addView(base, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	// ##################################################
	// ### Check

	private boolean isAllReady() {
		// Play is possible only when all four helpers report ready.
		if (swf.isReady() && promotion.isReady() && flashPlayer.isReady() && keys.isReady()) {
			return true;
		}
		return false;
	}

	// ##################################################
	// ### Download Url

	private void showProgress(long length, long downloaded, int mode) {
		final int percent;
		// Zero or negative lengths show 0%. That covers the -1 that download sends before
		// connecting and the -1 getContentLength returns when the server gives no size. Otherwise
		// the percentage is rounded: 512 of 2048 bytes gives 25%.
		if (length <= 0) {
			percent = 0;
		}
		else {
			percent = (int) Math.round(((double) downloaded * 100) / length);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				final String progress = percent + "%";
				// The Flash and promotion rows swap their install button for the percentage; the
				// game data and keys rows only update their text.
				if (mode == 1) {
					lineFlash.progressText.setText(progress);
					lineFlash.progressText.setVisibility(View.VISIBLE);
					lineFlash.install.setVisibility(View.GONE);
				}
				else if (mode == 2) {
					linePromotion.progressText.setText(progress);
					linePromotion.progressText.setVisibility(View.VISIBLE);
					linePromotion.install.setVisibility(View.GONE);
				}
				else if (mode == 3) {
					lineSwf.progressText.setText(progress);
				}
				else if (mode == 4) {
					lineKeys.progressText.setText(progress);
				}
			}
		});
	}

	private void showSuccess(int mode) {
		// For Flash and promotion the downloaded file still needs installing, so the row hides its
		// text and shows the install button again; onResume marks it ready later. Game data and
		// keys show ready at once.
		isLoading = false;
		runOnUiThread(new Runnable() {
			public void run() {
				if (mode == 1) {
					lineFlash.progressText.setText(ValviRel.LANG_READY);
					lineFlash.progressText.setVisibility(View.GONE);
					lineFlash.install.setVisibility(View.VISIBLE);
				}
				else if (mode == 2) {
					linePromotion.progressText.setText(ValviRel.LANG_READY);
					linePromotion.progressText.setVisibility(View.GONE);
					linePromotion.install.setVisibility(View.VISIBLE);
				}
				else if (mode == 3) {
					lineSwf.progressText.setText(ValviRel.LANG_READY);
				}
				else if (mode == 4) {
					lineKeys.progressText.setText(ValviRel.LANG_READY);
				}
				// After the last missing download succeeds, this switches goahead to start.
				if (isAllReady()) {
					goahead.setImageDrawable(StyleSheet.getDrawable(ValviRel.this, "file:///android_asset/start.png"));
					goahead.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void showError(File file) {
		// Deletes the partial file, then shows the error in hint and restores goahead so the user
		// can press it again to retry.
		isLoading = false;
		error = true;
		if (file != null) {
			file.delete();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				goahead.setVisibility(View.VISIBLE);
				hint.setText(LANG_DOWNLOADERROR);
				hint.setVisibility(View.VISIBLE);
			}
		});
	}

	private void download(int mode) {
		// Picks the source URL and target file from mode; any other mode returns without
		// downloading.
		isLoading = true;
		File file = null;
		HttpURLConnection connection = null;
		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		try {
			showProgress(-1, 0, mode);
			URL url;
			if (mode == 1) {
				url = new URL(Url.FLASHPLAYER);
				file = new File(flashPlayer.path);
			}
			else if (mode == 2) {
				url = new URL(promotion.url);
				file = new File(promotion.path);
			}
			else if (mode == 3) {
				url = new URL(swf.url);
				file = new File(swf.path);
			}
			else if (mode == 4) {
				url = new URL(Url.KEYS);
				file = new File(keys.path);
			}
			else {
				return;
			}
			// Any earlier copy is removed first, so the file holds only this transfer.
			if (file.exists()) {
				file.delete();
			}
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.connect();
			fileOutputStream = new FileOutputStream(file);
			inputStream = connection.getInputStream();
			long length = connection.getContentLength();
			long downloaded = 0;
			byte[] b = new byte[1024];
			int count = -1;
			// Copies in 1024-byte chunks until read returns no more bytes, reporting progress
			// after each chunk.
			while ((count = inputStream.read(b)) > 0) {
				fileOutputStream.write(b, 0, count);
				downloaded += count;
				showProgress(length, downloaded, mode);
			}
			// Streams are closed and the connection is released before showSuccess, so the file is
			// complete when its row changes.
			inputStream.close();
			fileOutputStream.close();
			connection.disconnect();
			showSuccess(mode);
		}
		catch (Exception e) {
			// Any failure, including a bad URL or an HTTP error raised while opening the stream,
			// closes what was opened and ignores close errors. It then reports through showError.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
			catch (Exception x) {
			}
			if (connection != null) {
				connection.disconnect();
			}
			showError(file);
		}
	}

}
