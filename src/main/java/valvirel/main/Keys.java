/*
 * Supplies key images from a keys.zip under the root directory. Until prepare has run, getKey
 * returns a plain dark gray drawable for every code; destroy releases the parser only if one was
 * made.
 */
package valvirel.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import valvirel.flash.ZipParser;

public class Keys {
	
	private final Context context;
	public final String path;
	public Keys(Context context, String root){
		this.context = context;
		this.path = root + "/keys.zip";
	}
	public boolean isReady(){
		File targetFile = new File(path);
		// A missing or zero-length file counts as not ready.
		return(targetFile.isFile() && targetFile.length() > 0);
	}	
	
	private ZipParser parser = null;
	public void prepare(){
		parser = new ZipParser(context, path);
	}
	public Drawable getKey(int code){
		if(parser == null){
			return new ColorDrawable(Color.DKGRAY);
		} else{
			// Entries are named by code; for example, code 37 reads "37.png".
			return new BitmapDrawable(parser.getBitmap(code + ".png"));
		}
	}
	public void destroy(){
		if(parser != null){
			parser.destroy();
		}
	}
	
}
