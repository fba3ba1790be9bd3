/*
 * Makes a tab that acts as a push button: touches swap the inherited style between pressed and
 * normal, and fire the optional runnables held by the base class.
 */
package valvirel.flash.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class TabButton extends Tab {
	
	public TabButton(Context context, PopMenuItem popMenuItem){
		super(context, popMenuItem);		
        this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// Marks the press; ACTION_UP later compares against this same reference to
						// tell whether the press is still alive.
						styleSheet = stylePressed;
						setLabelStyle();
						if(downRunnable != null){
							downRunnable.run();
						}
						break;
					case MotionEvent.ACTION_UP:
						// The runnables fire only if the press was not dragged out or cancelled
						// first, since those paths reset styleSheet to styleNormal; extraRunnable
						// runs before upRunnable.
						if(styleSheet.equals(stylePressed)){
							cancelPressed();
							
							if(extraRunnable != null){
								extraRunnable.run();
							}
							
							if(upRunnable != null){
								upRunnable.run();
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						cancelPressed();
						break;
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						// Leaving the view bounds drops the pressed state, so the following
						// ACTION_UP does nothing.
						if(x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight()){
							cancelPressed();
						}
						break;
				}
				// Returning false lets the view's own touch handling run as well.
				return false;
			}
			private void cancelPressed(){
				styleSheet = styleNormal;
				setLabelStyle();
			}
        });
	}
	
}
