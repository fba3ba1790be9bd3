/*
 * One popup menu entry with an id, optional press and release callbacks, and style sheets for the
 * normal, pressed and selected states. The pressed and selected sheets start as clones of the
 * parsed normal sheet before their own strings are parsed into them. The shorter constructors pass
 * no press callback. destroy releases all three sheets.
 */
package valvirel.flash.widget;

import android.content.Context;

public class PopMenuItem{
    public final String id;
    public Runnable downRunnable=null;
    public Runnable upRunnable=null;
    public final StyleSheet styleNormal;
    public final StyleSheet stylePressed;
    public final StyleSheet styleSelected;
    public PopMenuItem(Context context,String id,Runnable downRunnable,Runnable upRunnable,String styleNormal,String stylePressed,String styleSelected){
	this.id=id;
	this.styleNormal=new StyleSheet(context).parseStyle(styleNormal);
	this.stylePressed=this.styleNormal.clone().parseStyle(stylePressed);
	this.styleSelected=this.styleNormal.clone().parseStyle(styleSelected);
	this.downRunnable=downRunnable;
	this.upRunnable=upRunnable;
    }
    public PopMenuItem(Context context,String id,Runnable upRunnable,String style){
	// The one style string is used for all three states.
	this(context,id,null,upRunnable,style,style,style);
    }
    public PopMenuItem(Context context,String id,Runnable upRunnable,String styleNormal,String stylePressed,String styleSelected){
	this(context,id,null,upRunnable,styleNormal,stylePressed,styleSelected);
    }
    public void destroy(){
	styleNormal.destroy();
	stylePressed.destroy();
	styleSelected.destroy();
    }
}
