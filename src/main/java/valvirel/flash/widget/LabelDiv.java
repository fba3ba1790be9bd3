/*
 * Shows an icon, a text label or both inside one LinearLayout, all driven by the shared
 * styleSheet. setStyle parses a style string into styleSheet and then rebuilds the container. The
 * rebuild clears its children, applies the base div style, then styles and adds the visible views
 * in an order set by the icon position. getStyle answers icon and label size queries from the
 * views themselves and hands every other property name to the base div. Failures in each styling
 * stage are shown as a long toast rather than thrown.
 */
package valvirel.flash.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LabelDiv extends Div{
	public final ImageView mIcon;
	public final TextView mLabel;
	private final LinearLayout mContainer;
	public LabelDiv(Context context) {
		super(context);
		mIcon = new ImageView(context);
		mLabel = new TextView(context);
		mContainer = new LinearLayout(context);
		// Only the container is attached here; the icon and label are added to it on each
		// setLabelStyle call, according to visibility.
		addDivChild(mContainer);
	}
	 protected final void setLabelStyle(){
		mContainer.setGravity(styleSheet.getGravity());
		// Clearing first lets a later style change add the icon and label again without them
		// already having a parent, which addView would reject with an exception.
		mContainer.removeAllViews();
		setDivStyle();
		try{
		// Visibility counts as on only for the value "visible" in any letter case. When neither
		// view is visible, the container stays empty.
		if(styleSheet.icon_visibility.equalsIgnoreCase("visible") && styleSheet.label_visibility.equalsIgnoreCase("visible")){
			setTextViewStyle();
			setImageViewStyle();					
			if(styleSheet.icon_position.equalsIgnoreCase("left")){
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				mContainer.addView(mIcon);
				mContainer.addView(mLabel);				
			}
			else if(styleSheet.icon_position.equalsIgnoreCase("right")){
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				mContainer.addView(mLabel);
				mContainer.addView(mIcon);				
			}
			else if(styleSheet.icon_position.equalsIgnoreCase("bottom")){
				mContainer.setOrientation(LinearLayout.VERTICAL);
				mContainer.addView(mLabel);
				mContainer.addView(mIcon);					
			}							
			else{
				mContainer.setOrientation(LinearLayout.VERTICAL);
				mContainer.addView(mIcon);
				mContainer.addView(mLabel);						
			}
		}
		else if(styleSheet.icon_visibility.equalsIgnoreCase("visible")){
			setImageViewStyle();
			mContainer.addView(mIcon);				
		}
		else if(styleSheet.label_visibility.equalsIgnoreCase("visible")){
			setTextViewStyle();
			mContainer.addView(mLabel);				
		}
		}
		catch(Exception e){
			// A failure here, for example an unset style field, ends the rebuild part way and is
			// only reported in a toast tagged LabelDiv1.
			Toast.makeText(mContext,"LabelDiv1:"+e.getLocalizedMessage(),Toast.LENGTH_LONG).show();
		}			
	 }
	 private void setImageViewStyle(){
		try{
		// The visibility check is repeated so this method does nothing when the icon is hidden.
		if(styleSheet.icon_visibility.equalsIgnoreCase("visible")){
			mIcon.setLayoutParams(styleSheet.getIconLayoutParams());
			mIcon.setPadding(styleSheet.getIconPaddingLeft(),styleSheet.getIconPaddingTop(),styleSheet.getIconPaddingRight(),styleSheet.getIconPaddingBottom());
			mIcon.setAlpha(styleSheet.getIconAlpha());
			mIcon.setBackgroundDrawable(StyleSheet.getDrawable(mContext,styleSheet.icon_background_color));
			mIcon.setScaleType(styleSheet.getIconScaleType());
			mIcon.setImageDrawable(styleSheet.icon);								
		}
	}
	catch(Exception e){
		Toast.makeText(mContext,"LabelDiv2:"+e.getLocalizedMessage(),Toast.LENGTH_LONG).show();
	}			
	 }
	 private void setTextViewStyle(){
		try{
		boolean is_single_line=false;
		if(styleSheet.label_visibility.equalsIgnoreCase("visible")){
			mLabel.setLayoutParams(styleSheet.getLabelLayoutParams());
			mLabel.setBackgroundDrawable(StyleSheet.getDrawable(mContext,styleSheet.label_background_color));
			mLabel.setPadding(styleSheet.getLabelPaddingLeft(),styleSheet.getLabelPaddingTop(),styleSheet.getLabelPaddingRight(),styleSheet.getLabelPaddingBottom());
			// Units are stripped before parsing, so "14px" becomes 14f, which setTextSize takes as
			// scaled pixels. A non-numeric value throws and skips every later label setting.
			mLabel.setTextSize(Float.parseFloat(styleSheet.font_size.toLowerCase().replaceAll("px","")));
			mLabel.setTextColor(Color.parseColor(styleSheet.color));
			mLabel.setTypeface(null,styleSheet.getTypefaceStyle());
			mLabel.setGravity(styleSheet.getTextGravity());
			// The shadow radius and offsets use the same "px" stripping, and the colour must be in
			// a form Color.parseColor accepts.
			mLabel.setShadowLayer(	
				Float.parseFloat(styleSheet.text_shadow_radius.toLowerCase().replaceAll("px","")),
				Float.parseFloat(styleSheet.text_shadow_dx.toLowerCase().replaceAll("px","")),
				Float.parseFloat(styleSheet.text_shadow_dy.toLowerCase().replaceAll("px","")),
				Color.parseColor(styleSheet.text_shadow_color));
			// "autolink" turns on linking of email, phone, map and web addresses; any other value
			// clears the mask.
			mLabel.setAutoLinkMask(styleSheet.text_link.equalsIgnoreCase("autolink")?(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES | Linkify.WEB_URLS):0 );
			if(styleSheet.text_overflow.equalsIgnoreCase("marquee")){
				mLabel.setFocusable(true);
				mLabel.setHorizontallyScrolling(true);
				mLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A repeat limit of -1 keeps the marquee scrolling without end.
				mLabel.setMarqueeRepeatLimit(-1);
				mLabel.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
			else if(styleSheet.text_overflow.equalsIgnoreCase("start")){
				mLabel.setHorizontallyScrolling(false);
				mLabel.setEllipsize(TextUtils.TruncateAt.START);
			} 			
			else if(styleSheet.text_overflow.equalsIgnoreCase("end")){
				mLabel.setHorizontallyScrolling(false);
				mLabel.setEllipsize(TextUtils.TruncateAt.END);
			} 
			else if(styleSheet.text_overflow.equalsIgnoreCase("middle")){
				mLabel.setHorizontallyScrolling(false);
				mLabel.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			} 			
			else{
				mLabel.setHorizontallyScrolling(false);				
			}			
			is_single_line =  styleSheet.white_space.equalsIgnoreCase("nowrap");
			mLabel.setSingleLine(is_single_line);
			if(!is_single_line){
			// The percentage sign is dropped and the number divided by 100, so "150%" gives a line
			// spacing multiplier of 1.5.
			float line_height=StyleSheet.getInt(styleSheet.line_height.toLowerCase().replaceAll("%",""),100)/100.0f;
			mLabel.setLineSpacing(0.0f,line_height);
			}
			// "html" keeps the parsed markup as styled text, and if that fails it falls back to
			// the plain text. "string" parses the markup but keeps only its text. Any other type
			// shows the label exactly as written.
			if(styleSheet.label_type.equalsIgnoreCase("html")){
				try{
					mLabel.setText(Html.fromHtml(styleSheet.label));				
				}
				catch(Exception e){
					mLabel.setText(Html.fromHtml(styleSheet.label).toString());
				}
			}
			else if(styleSheet.label_type.equalsIgnoreCase("string")){
					mLabel.setText(Html.fromHtml(styleSheet.label).toString());
			}
			else{
				mLabel.setText(styleSheet.label);
			}
		}	
		}
		catch(Exception e){
			Toast.makeText(mContext,"LabelDiv3:"+e.getLocalizedMessage(),Toast.LENGTH_LONG).show();
		}			
	 }	
	/**
	 * The style string is parsed into the shared styleSheet before the whole layout is rebuilt
	 * from it.
	 */
	protected final void setLabelStyle(String style){
		styleSheet.parseStyle(style);
		setLabelStyle();
	}
	/**
	 * The four size names return the views' current pixel sizes, which are 0 until layout has run.
	 */
	protected final String getLabelStyle(String propertyName){
		String tmp;
		if(propertyName.equalsIgnoreCase("icon-width")){tmp = String.valueOf(mIcon.getWidth());}
		else if(propertyName.equalsIgnoreCase("icon-height")){tmp = String.valueOf(mIcon.getHeight());}
		else if(propertyName.equalsIgnoreCase("label-width")){tmp = String.valueOf(mLabel.getWidth());}
		else if(propertyName.equalsIgnoreCase("label-height")){tmp = String.valueOf(mLabel.getHeight());}		
		else{tmp = getDivStyle(propertyName);}
		return tmp;
	}	
	@Override 
	public void setStyle(String style){
		setLabelStyle(style);
	}
	
	@Override 
	public String getStyle(String propertyName){
		return getLabelStyle(propertyName);
	}
		
}
