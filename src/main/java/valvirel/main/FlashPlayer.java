/*
 * Checks for and installs the Flash Player package from an APK kept under a given root directory.
 * isReady only searches installed packages on releases where isSupported holds, and reports ready
 * otherwise. install hands the APK file to the system installer: through a reminder dialog on
 * releases before Ice Cream Sandwich, and directly with an install intent on later ones.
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
import android.widget.Toast;

import java.util.List;

import valvirel.flash.widget.StyleSheet;

public class FlashPlayer {
	
	private static final String PACKAGE_NAME = "com.adobe.flashplayer";
	
	private final Context context;
	public final String path;
	public FlashPlayer(Context context, String root){
		this.context = context;
		// Example: root "/sdcard/x" gives "/sdcard/x/com.adobe.flashplayer.apk".
		this.path = root + "/" + PACKAGE_NAME + ".apk";
	}
	
	public boolean isReady(){
		if(isSupported(context)){
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> ais = pm.getInstalledApplications(0);
			for(ApplicationInfo ai: ais){
				// Case-insensitive match against every installed application's package name.
				if(ai.packageName.equalsIgnoreCase(PACKAGE_NAME)){
					return true;
				}
			}
			return false;
		} else{
			// Outside the supported range this returns true without looking, so callers treat the
			// player as present.
			return true;
		}
	}
	
	public static boolean isSupported(Context context){
		// True only for API levels 8 through 10, Froyo to Gingerbread MR1.
		return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1);
	}
	
	public void install(){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setIcon(StyleSheet.getIcon(context));
			alertDialog.setTitle("提醒");
			alertDialog.setMessage("安装后点“完成”，不要点“打开”。");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The install intent is sent only after the user taps OK in the reminder.
					dialog.dismiss();
					
					try{
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("android.intent.action.VIEW");
						intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
						context.startActivity(intent);
					} catch(Exception e){
						Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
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
				// RETURN_RESULT asks the installer to report back with request code 0. The context
				// must be an Activity; otherwise the cast throws, and the catch turns that into a
				// toast.
				intent.putExtra("android.intent.extra.RETURN_RESULT", true);
				((Activity)context).startActivityForResult(intent, 0);
			} catch(Exception e){
				Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
