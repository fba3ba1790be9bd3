/*
 * Locates the game SWF under root and starts a SwfViewer for it. The game URL and arguments come
 * from the optional string resources gameurl and gameargu, and are empty when either is absent.
 * play prepares the key archive before the viewer is built on the UI thread.
 */
package valvirel.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import java.io.File;

import valvirel.flash.SwfViewer;

public class Swf {
	
	public String url = null;
	public String argu = null;
	public String path = null;
	
	private final Context context;
	public Swf(Context context, String root){
		this.context = context;
		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		int id = resources.getIdentifier("gameurl", "string", packageName);
		url = id == 0? "" : resources.getString(id);
		id = resources.getIdentifier("gameargu", "string", packageName);
		argu = id == 0? "" : resources.getString(id);
		// The resource stores "#" in place of "&"; for example, "a=1#b=2" becomes "a=1&b=2".
		argu = argu.replace("#", "&");
		// Named after this app's package; for example, "/root/com.x.y.swf".
		path = root + "/" + packageName + ".swf";
	}
	public boolean isReady(){
		File targetFile = new File(path);
		return(targetFile.isFile() && targetFile.length() > 0);
	}	
	
	public void play(final Keys keyZip, final Runnable onDismiss){
		// Example: argu "a=1&b=2" gives the local file URI followed by "?a=1&b=2".
		final String home = "file://" + path + "?" + argu;
		final SwfViewer.SwfArguments arguments = new SwfViewer.SwfArguments(home); 
		arguments.url = home;
		// Prepared before posting, so keyZip already holds a parser when the viewer is
		// constructed.
		keyZip.prepare();
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new SwfViewer(context, arguments, keyZip, onDismiss);
			}
		});
	}
	
}
