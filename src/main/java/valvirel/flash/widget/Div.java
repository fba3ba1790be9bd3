/*
 * Builds a box model from plain views: outer padding acts as the margin, four ImageViews form the
 * borders, innerLayout holds the padding, background and children, and coverLayout is an overlay
 * stacked on top. Style strings are parsed into the shared StyleSheet, and setDivStyle or
 * setDivStyleWithoutLayoutParams copy its values onto these views. Layout params come from the
 * sheet only while the div is not yet attached; after that only its look is updated. Failures
 * while applying styles or drawing are shown as toasts instead of being thrown.
 */
package valvirel.flash.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

@SuppressLint("DrawAllocation")
public class Div extends FrameLayout{
	
	/**
	 * Set and read only through setDivId and getDivId; it plays no part in layout.
	 */
	private String mId;
	protected final Context mContext;
	
	public final LinearLayout mVerticalLayout;
	/**
	 * The nesting is horizontal [left border | vertical [top border | innerLayout | bottom border]
	 * | right border]; borders start one pixel thick until a style sets their widths.
	 */
	public final LinearLayout mHorizontalLayout;
	public final ImageView mLeftBorder,mTopBorder,mRightBorder,mBottomBorder;
	/**
	 * coverLayout starts GONE; setCoverToTop only changes the stacking order, so a caller must
	 * also make it visible.
	 */
	public final FrameLayout innerLayout,coverLayout;
	public StyleSheet styleSheet;
	
	public Div(Context context){
		super(context);
		mContext=context;
		mVerticalLayout=new LinearLayout(mContext);
		mHorizontalLayout=new LinearLayout(mContext);
		mLeftBorder=new ImageView(mContext);
		mTopBorder=new ImageView(mContext);
		mRightBorder=new ImageView(mContext);
		mBottomBorder=new ImageView(mContext);
		innerLayout=new FrameLayout(mContext);
		coverLayout=new FrameLayout(mContext);
		this.setBackgroundColor(Color.TRANSPARENT);
		mVerticalLayout.setOrientation(LinearLayout.VERTICAL);
		mVerticalLayout.addView(mTopBorder,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		// The inner area gets weight 2 and fills whatever space the fixed-size borders leave.
		mVerticalLayout.addView(innerLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,2));
		mVerticalLayout.addView(mBottomBorder,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		mHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		mHorizontalLayout.addView(mLeftBorder,new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT));
		mHorizontalLayout.addView(mVerticalLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,2));
		mHorizontalLayout.addView(mRightBorder,new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT));
		this.addView(mHorizontalLayout);
		this.coverLayout.setVisibility(View.GONE);
		this.addView(coverLayout);
		// The default sheet is applied at once, so a new div already has its layout params and
		// default look.
		styleSheet=new StyleSheet(context);
		setDivStyle();
	}//end public Div
	
	public final void setDivId(String id){
		mId=id;
	}//end public final void setDivId
	
	public final String getDivId(){
		return mId;
	}//end public final String getDivId
	
	public final void setDivStyleWithoutLayoutParams(){
		try{
			Drawable bgDrawable=StyleSheet.getDrawable(mContext,styleSheet.background_color);
			setDivBackgroundDrawable(bgDrawable);
	        // Visibility values are compared case-insensitively: only hidden gives GONE, and any
	        // other value shows the view.
	        mHorizontalLayout.setVisibility(styleSheet.inner_visibility.equalsIgnoreCase("hidden")?View.GONE:View.VISIBLE);
	        this.setVisibility(styleSheet.visibility.equalsIgnoreCase("hidden")?View.GONE:View.VISIBLE);
	        // Margins become this frame's padding, so the margin area shows the frame's own
	        // background, which setDivBackgroundDrawable sets.
	        this.setPadding(styleSheet.getMarginLeft(),styleSheet.getMarginTop(),styleSheet.getMarginRight(), styleSheet.getMarginBottom());
			// Sound effects turn on only for the exact lowercase string true.
			this.setSoundEffectsEnabled(styleSheet.play_sound_effect.equals("true"));
	        innerLayout.setPadding(styleSheet.getPaddingLeft(),styleSheet.getPaddingTop(),styleSheet.getPaddingRight(),styleSheet.getPaddingBottom());
	        mLeftBorder.setLayoutParams(new LinearLayout.LayoutParams(styleSheet.getBorderWidthLeft(),LinearLayout.LayoutParams.FILL_PARENT));
	        mLeftBorder.setAlpha(StyleSheet.getImageAlpha(styleSheet.border_left_alpha));
	        mLeftBorder.setScaleType(StyleSheet.getScaleType(styleSheet.border_left_scale));
	        mLeftBorder.setImageDrawable(StyleSheet.getDrawable(mContext,styleSheet.border_left_color));
	        mTopBorder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, styleSheet.getBorderWidthTop()));
	        mTopBorder.setAlpha(StyleSheet.getImageAlpha(styleSheet.border_top_alpha));
	        mTopBorder.setScaleType(StyleSheet.getScaleType(styleSheet.border_top_scale));
	        mTopBorder.setImageDrawable(StyleSheet.getDrawable(mContext,styleSheet.border_top_color));
	        mRightBorder.setLayoutParams(new LinearLayout.LayoutParams(styleSheet.getBorderWidthRight(), LinearLayout.LayoutParams.FILL_PARENT));
	        mRightBorder.setAlpha(StyleSheet.getImageAlpha(styleSheet.border_right_alpha));
	        mRightBorder.setScaleType(StyleSheet.getScaleType(styleSheet.border_right_scale));
	        mRightBorder.setImageDrawable(StyleSheet.getDrawable(mContext,styleSheet.border_right_color));
	        mBottomBorder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, styleSheet.getBorderWidthBottom()));
	        mBottomBorder.setAlpha(StyleSheet.getImageAlpha(styleSheet.border_bottom_alpha));
	        mBottomBorder.setScaleType(StyleSheet.getScaleType(styleSheet.border_bottom_scale));
	        mBottomBorder.setImageDrawable(StyleSheet.getDrawable(mContext,styleSheet.border_bottom_color));
		}catch(Exception e){
			Toast.makeText(mContext,"Div:"+e.getLocalizedMessage(),Toast.LENGTH_LONG).show();
		}//end try catch
	}//end public final void setDivStyleWithoutLayoutParams
	
	public void setDivBackgroundDrawable(Drawable bgDrawable){
		this.innerLayout.setBackgroundDrawable(bgDrawable);
		// The margin area repeats the inner background when margin_background is sameasforeground,
		// in any case; otherwise it gets its own drawable built from that value.
		if(this.styleSheet.margin_background.equalsIgnoreCase("sameasforeground")){
			this.setBackgroundDrawable(bgDrawable);
		}else{
			bgDrawable=StyleSheet.getDrawable(this.mContext,this.styleSheet.margin_background);
			this.setBackgroundDrawable(bgDrawable);
		}//end if
	}//end public void setDivBackgroundDrawable
	
	public final void setDivStyle(){
		// Layout params are replaced only for a detached div, so restyling an attached div leaves
		// its size and position to its parent.
		if(this.getParent()==null){//如果div是待插入状态，而不是已经插入到树结构中的节点
			this.setLayoutParams(this.styleSheet.getLayoutParams());
		}//end if
		this.setDivStyleWithoutLayoutParams();
	}//end public final void setDivStyle
	
	public final void setDivStyle(String style){
		this.styleSheet.parseStyle(style);
		setDivStyle();
	}//end public final void setDivStyle
	
	/**
	 * width and height report the measured size in pixels, which is 0 before the first layout;
	 * other names come from the sheet, with the string null returned for a missing value.
	 */
	public final String getDivStyle(String name){
		String value;
		if(name.equalsIgnoreCase("width")){
			value=String.valueOf(this.getWidth());
		}else if(name.equalsIgnoreCase("height")){
			value=String.valueOf(this.getHeight());
		}else{
			value=this.styleSheet.getStyle(name);
			if(value==null)value="null";
		}//end if
		return value;
	}//end public final String getDivStyle
	
	public final void addDivChild(View child){
		// Children go into innerLayout and fill it, so they sit inside the borders and the
		// padding.
		innerLayout.addView(child,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}//end public final void addDivChild
	
	public final void removeDivChilds(){
		innerLayout.removeAllViews();
	}//end public final void removeDivChilds
	
	/**
	 * Restyles an attached div without resetting its layout params.
	 */
	public void setStyleWithoutLayoutParams(String style){
		this.styleSheet.parseStyle(style);
		setDivStyleWithoutLayoutParams();
	}//end public void setStyleWithoutLayoutParams
	
	/**
	 * setStyle, getStyle, addChild and removeChilds only forward to the Div-prefixed methods.
	 */
	public void setStyle(String style){
		setDivStyle(style);
	}//end public void setStyle
	
	public String getStyle(String name){
		return getDivStyle(name);
	}//end public String getStyle
	
	public StyleSheet getStyleSheet(){
		return styleSheet;
	}//end public StyleSheet getStyleSheet
	
	public void addChild(View child){
		addDivChild(child);
	}//end public void addChild
	
	public void removeChilds(){
		removeDivChilds();
	}//end public void removeChilds
	
	/**
	 * bringToFront reorders this frame's two children: true puts the cover above the bordered
	 * content, and false puts the content back on top.
	 */
	public void setCoverToTop(boolean top){
		if(top){
			coverLayout.bringToFront();
		}else{
			mHorizontalLayout.bringToFront();
		}//end if
	}//end public void setCoverToTop
	
	/**
	 * Exceptions during drawing are shown as a toast instead of being propagated.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		try{
			super.onDraw(canvas);
		}catch(Exception e){
			Toast.makeText(mContext,"Div.onDraw:"+e.getLocalizedMessage(),Toast.LENGTH_LONG).show();
		}//end try catch
	}//end protected void onDraw
	
}//end public class Div extends FrameLayout
