/*
 * Builds one horizontal row with a white label, a yellow progress text and an install button that
 * runs the given Runnable when tapped.
 */
package valvirel.flash.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvirel.main.ValviRel;

public class ActionLine extends LinearLayout{
	public TextView itemText;
	/**
	 * Starts empty; callers fill it through this public field.
	 */
	public TextView progressText;
	public ImageButton install;
	public ActionLine(Context context,String text,Runnable runnable){
		super(context);
		itemText=new TextView(context);
		itemText.setPadding(0,0,25,0);
		itemText.setTextSize(14.0f);
		itemText.setTextColor(Color.WHITE);
		itemText.setText(text);
		progressText=new TextView(context);
		progressText.setTextSize(14.0f);
		progressText.setTextColor(Color.YELLOW);
		progressText.setText("");
		install=new ImageButton(
			context
			,StyleSheet.getDrawable(context,"file:///android_asset/install.png")
			,runnable
		);
		// Hidden and taking no space until a caller makes it visible.
		install.setVisibility(View.GONE);
		setPadding(0,10,0,10);
		setBackgroundColor(Color.TRANSPARENT);
		setOrientation(LinearLayout.HORIZONTAL);
		addView(itemText,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(progressText,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The button's height goes through ValviRel.scale, while both texts wrap their content.
		addView(install,LinearLayout.LayoutParams.WRAP_CONTENT,ValviRel.scale(32.0f));
	}//end public ActionLine
}
