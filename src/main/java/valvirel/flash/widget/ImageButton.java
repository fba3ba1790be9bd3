/*
 * An image view used as a button: the touch listener dims it while pressed and passes events to a
 * GestureDetector, which runs clickRunnable on a single tap. setRoundRectColor turns on an overlay
 * drawn in onDraw that fills the corners outside a rounded rectangle with that color, and
 * clearRoundRectColor turns it off.
 */
package valvirel.flash.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import valvirel.main.ValviRel;

@SuppressLint("ClickableViewAccessibility")
public class ImageButton extends ImageView{

	/**
	 * Corner radius before onDraw scales it through ValviRel.scale.
	 */
	public int radius=10;
	/**
	 * TRANSPARENT is the off value: while this field holds it, onDraw adds nothing.
	 */
	private int mRoundRectColor=Color.TRANSPARENT;
	/**
	 * Can be replaced through setClickRunnable; with null, taps do nothing.
	 */
	private Runnable clickRunnable=null;

	public ImageButton(Context context,Drawable drawable,Runnable click){
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setImageDrawable(drawable);
		this.setClickable(true);
		this.clickRunnable=click;
		//------------------------------------------------------------------
		final GestureDetector gestureDetector=new GestureDetector(
			new GestureDetector.OnGestureListener(){
	 	        @Override
	 	        public boolean onSingleTapUp(MotionEvent e){
	 	        	// Runs on the release of a tap; long presses, flings and scrolls are ignored
	 	        	// by the other callbacks.
	 	        	if(clickRunnable!=null){
	 	        		clickRunnable.run();
	 	        	}//end if
	 	            return false;
	 	        }
	 	        @Override
	 	        public void onShowPress(MotionEvent e){}
	 	        @Override
	 	        public boolean onDown(MotionEvent e){return false;}
	 	        @Override
	 	        public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){return false;}
	 	        @Override
	 	        public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY){return false;}
	 	        @Override
	 	        public void onLongPress(MotionEvent e){}
			}
	 	);//end GestureDetector gestureDetector
	 	this.setOnTouchListener(
	 		new View.OnTouchListener(){
	 			@SuppressLint("InlinedApi")
				@Override
	 			public boolean onTouch(View v,MotionEvent event){
	 				// The listener returns whatever the detector returns, which is false for the
	 				// down event because onDown returns false; the clickable view's own handling
	 				// then consumes the gesture, so later events still reach this listener.
	 				final int action=event.getAction();
	 		        // ImageView.setAlpha(int) takes 0-255, so 127 shows the image at about half
	 		        // opacity while the finger is down.
	 		        if(action==MotionEvent.ACTION_DOWN){
						setAlpha(127);
					}else if(action==MotionEvent.ACTION_UP){
						setAlpha(255);
					}else if(action==MotionEvent.ACTION_MOVE){
						//当手指移动到view外面，恢复不透明
						final float x=event.getX();
						final float y=event.getY();
						// Dragging outside the view's bounds restores full opacity before the
						// finger is released.
						if(x<0||x>v.getWidth()||y<0||y>v.getHeight()){
							setAlpha(255);
						}//end if
					}else if(action==MotionEvent.ACTION_CANCEL){
						setAlpha(255);
					}//end if
					//---------------------------------------------------------
	 	            return gestureDetector.onTouchEvent(event);
	 			}//end onTouch
	 		}//end OnTouchListener
	 	);//end view.setOnTouchListener
	}//end public ImageButton
	
	public void setClickRunnable(Runnable click){
		this.clickRunnable=click;
	}//end  public void setClickRunnable
	
	public void setRoundRectColor(int roundRectColor){
		this.mRoundRectColor=roundRectColor;
		//Invalidate()方法 只能用在主线程即UI线程中使用。非UI线程，postInvalidate()
		this.postInvalidate();
	}//end public void setRoundRectColor

	public void clearRoundRectColor(){
		this.mRoundRectColor=Color.TRANSPARENT;
		//Invalidate()方法 只能用在主线程即UI线程中使用。非UI线程，postInvalidate()
		this.postInvalidate();
	}//end public void clearRoundRectColor
	
	@Override
	protected void onDraw(Canvas c){
		super.onDraw(c);
		//---------------------------------------------------------------------------------
		if(this.mRoundRectColor!=Color.TRANSPARENT){
			// A full-size cover bitmap is allocated on each draw and recycled after use.
			Bitmap cover=Bitmap.createBitmap(this.getWidth(),this.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas coverCanvas=new Canvas(cover);
			coverCanvas.drawColor(this.mRoundRectColor);//必须先填充背影色
			//挖出圆角矩形区域
			Paint tpaint=new Paint(Paint.ANTI_ALIAS_FLAG);
			// SRC mode replaces the cover's pixels inside the rounded rectangle with nearly
			// transparent black, leaving the color only in the corners.
			tpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			tpaint.setStyle(Paint.Style.FILL);
			tpaint.setColor(Color.argb(1,0,0,0));
			int r=ValviRel.scale(this.radius);
			coverCanvas.drawRoundRect(
				new RectF(0,0,this.getWidth(),this.getHeight())
				,r
				,r
				,tpaint
			);
			//加上图层画到画布上
			Paint new_paint=new Paint();
			// SRC_ATOP paints the cover only where the image already has alpha, so fully
			// transparent parts of the view stay clear.
			new_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			c.drawBitmap(cover,0,0,new_paint);
			cover.recycle();
		}//end if
	}//end protected void onDraw(Canvas c)

}//end public class ImageButton extends ImageView
