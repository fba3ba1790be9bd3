/*
 * Fetches a promotion config from the server on a background thread and parses it into an app
 * name, download URL, package and activity. The caller can then check for, install and launch that
 * app. packageName, activityName and path stay null until parse succeeds, so init must finish
 * first. Failures end in an error dialog whose OK button finishes the Activity. The static helpers
 * do a blocking HTTP GET and post toasts or dialogs to the UI thread, and they cast the context,
 * so it must be an Activity.
 */
package valvirel.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import valvirel.flash.SwfViewer;
import valvirel.flash.widget.StyleSheet;

public class Promotion {
	
	public String name = null;
	public String url = null;
	public String path = null;
	private String packageName = null;
	private String activityName = null;
	
	private final Context context; 
	private final String root;
	
	public Promotion(Context context, String root){
		this.context = context;
		this.root = root;
	}
	
	/**
	 * Network work runs off the UI thread; runnable is posted to the UI thread only after parse
	 * succeeds.
	 */
	public void init(final Runnable runnable){
		new Thread() {
			public void run() {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// The query carries the device id, SDK, brand, model, network operator and app
				// label, each URI-encoded.
				String configUrl = Url.CONFIG
					 + "?device=" + Uri.encode(telephonyManager.getDeviceId())
					 + "&sdk=" + Uri.encode(Build.VERSION.SDK)
					 + "&brand=" + Uri.encode(Build.BRAND)
					 + "&model=" + Uri.encode(Build.MODEL)
					 + "&operator=" + Uri.encode(telephonyManager.getNetworkOperator())
					 + "&app=" + Uri.encode(StyleSheet.getLabel(context));
				String all = getContent(context, configUrl);
				// null from getContent means a non-200 status or an exception, which has already
				// been toasted.
				if(all == null){
					error(context, "获取数据错误，可能网络不好，请稍后重试。");
				} else if(all.startsWith("Error:")){
					// A reply starting with "Error:" is shown with that prefix removed.
					error(context, all.substring("Error:".length()));
				} else if(parse(all)){
					if(runnable != null){
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								runnable.run();
							}
						});
					}
				} else{
					// A reply that fails to parse is shown unchanged in the dialog.
					error(context, all);
				}
			};
		}.start();
	}
	
	/**
	 * Expects pairs such as "name=X;url=Y;package=com.a.b;activity=com.a.b.Main". Fields are
	 * assigned one at a time, so an early false can leave name or url set while later fields stay
	 * null.
	 */
	private boolean parse(String input){
		HashMap<String, String> map = SwfViewer.string2map(input, ";", "=", true);
		if(!map.containsKey("name")){
			return false;
		}
		name = map.get("name");
		if(!map.containsKey("url")){
			return false;
		}
		url = map.get("url");
		if(!map.containsKey("package")){
			return false;
		}
		String pkg = map.get("package");
		// The package becomes part of a file path, so a name that contains a separator once ".apk"
		// is added is refused.
		if(!isFileName(pkg + ".apk")){
			return false;
		}
		packageName = pkg;
		if(!map.containsKey("activity")){
			return false;
		}
		activityName = map.get("activity");
		// Example: root "/sdcard/x" and package "com.a.b" give "/sdcard/x/com.a.b.apk".
		path = root + "/" + packageName + ".apk";
		return true;
	}
	
	private static boolean isFileName(String name){
		return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
			&& !name.equals(".") && !name.equals("..");
	}
	
	public boolean isReady(){
		// Before a successful parse there is nothing to look up.
		if(packageName == null || activityName == null){
			return false;
		}
		
		try {
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> ais = pm.getInstalledApplications(0);
			for(ApplicationInfo ai: ais){
				// Exact, case-sensitive match, unlike FlashPlayer.isReady.
				if(ai.packageName.equals(packageName)){
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}	
	
	public void install() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setIcon(StyleSheet.getIcon(context));
			alertDialog.setTitle("提醒");
			alertDialog.setMessage("安装后点“完成”，不要点“打开”。");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					
					try{
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("android.intent.action.VIEW");
						// Relies on the path set by parse.
						intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
						context.startActivity(intent);
					} catch(Exception e){
						Promotion.toast(context, e.getLocalizedMessage());
					}
				}
			});
			alertDialog.show();
		} else{
			try{
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.INSTALL_PACKAGE");
				intent.setData(Uri.parse("file://" + this.path));
				// The result returns to the Activity with request code 0, the same code
				// FlashPlayer.install uses.
				intent.putExtra("android.intent.extra.RETURN_RESULT", true);
				((Activity)context).startActivityForResult(intent, 0);
			} catch(Exception e){
				toast(context, e.getLocalizedMessage());
			}
		}
	}
	
	public void open(){
		try{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starts the parsed activity by explicit component; a failure to start ends in a
			// toast.
			intent.setClassName(packageName,activityName);
			context.startActivity(intent);
		} catch(Exception e){
			toast(context, e.getLocalizedMessage());
		}
	}
	
	/** Helpers **/
	
	public static String getContent(final Context context, String url){
		// Blocks the calling thread, which is why init calls it from its own thread. It returns
		// the body as UTF-8, or null on a non-200 status or any exception.
		String content = null;
		try{
			HttpGet request = new HttpGet(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);			
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode != HttpStatus.SC_OK){
				toast(context, "getContent: statusCode is " + statusCode);
			} else{
				byte[] content_bytes = EntityUtils.toByteArray(response.getEntity());
				if(content_bytes != null){
					content = new String(content_bytes, "UTF-8");
				}				
			}
			httpClient.getConnectionManager().shutdown();
		} catch(Exception e){
			Promotion.toast(context, "getContent: " + e.getLocalizedMessage());
		}
		return content;
	}
	
	/**
	 * Posts the toast to the UI thread so background callers such as getContent can use it.
	 */
	public static void toast(final Context context, final String message) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * The message is shown on the UI thread; tapping OK also finishes the Activity, so every init
	 * failure closes the screen.
	 */
	public static void error(final Context context, final String message){
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setIcon(StyleSheet.getIcon(context));
				alertDialog.setTitle("提醒");
				alertDialog.setMessage(message);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						((Activity)context).finish();
					}
				});
				alertDialog.show();
			}
		});
	}
	
}
