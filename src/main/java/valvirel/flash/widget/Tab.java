/*
 * A clickable tab that keeps three style sheets copied from a PopMenuItem (normal, pressed,
 * selected) and swaps which one the inherited styleSheet field points to as touches arrive or
 * selection changes. Every swap is followed by setLabelStyle so the label is redrawn. Style
 * updates are written into all three sheets so the tab stays consistent across states.
 */
package valvirel.flash.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class Tab extends LabelDiv {
	
	public final StyleSheet styleNormal;
	public final StyleSheet stylePressed;
	public final StyleSheet styleSelected;
	public Runnable downRunnable;
	public Runnable upRunnable;
	public Runnable extraRunnable = null;
	
	public Tab(Context context, PopMenuItem menuItem) {
		super(context);
		// Clones keep later setStyle calls from altering the menu item's own sheets.
		styleNormal = menuItem.styleNormal.clone();
		stylePressed = menuItem.stylePressed.clone();
		styleSelected = menuItem.styleSelected.clone();
		try {
			downRunnable = menuItem.downRunnable;
			upRunnable = menuItem.upRunnable;
			setDivId(menuItem.id);
			this.setClickable(true);
			this.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// A selected tab, or one with no runnables, leaves its styling unchanged on
					// touch.
					if (isSelected()) return false;
					if (downRunnable == null && upRunnable == null) return false;
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						styleSheet = stylePressed;
						setLabelStyle();
						if (downRunnable != null) downRunnable.run();
					} else if (action == MotionEvent.ACTION_UP) {
						// Actions fire only if the pointer is still pressed, meaning no earlier
						// move outside the bounds or cancel reset the sheet.
						if (styleSheet.equals(stylePressed)) {
							cancelPressed();
							if (extraRunnable != null) extraRunnable.run();
							if (upRunnable != null) upRunnable.run();
						}
					} else if (action == MotionEvent.ACTION_CANCEL) {
						cancelPressed();
					} else if (action == MotionEvent.ACTION_MOVE) {
						float x = event.getX();
						float y = event.getY();
						if (x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight()) {
							cancelPressed();
						}
					}
					// Returning false lets the event continue to the view's normal click handling.
					return false;
				}
				private void cancelPressed() {
					styleSheet = styleNormal;
					setLabelStyle();
				}
			});
			
			setSelected(false);
			
		} catch(Exception e) {
			Toast.makeText(context, "TabBar:"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	public void setStyle(String style) {
		styleSheet.parseStyle(style);
		setLabelStyle();
		styleNormal.parseStyle(style);
		stylePressed.parseStyle(style);
		styleSelected.parseStyle(style);
		
	}
	
	public void setStyle(String styleNormal, String stylePressed, String styleSelected) {
		// styleSheet is one of the three sheets, so that same object is parsed again below; the
		// pressed and selected sheets take the normal style first, then their own overrides.
		this.styleSheet.parseStyle(this.isSelected() ? styleSelected : styleNormal);
		this.setLabelStyle();
		this.styleNormal.parseStyle(styleNormal);
		this.stylePressed.parseStyle(styleNormal).parseStyle(stylePressed);
		this.styleSelected.parseStyle(styleNormal).parseStyle(styleSelected);
	}
	
	
	public void setSelected(boolean selected) {
		styleSheet = selected ? styleSelected : styleNormal;
		this.setLabelStyle();
	}
	
	public boolean isSelected() {
		// StyleSheet defines no equals, so this is an identity check against the selected sheet.
		return styleSheet.equals(styleSelected);
	}
	public void destroy() {
		styleNormal.destroy();
		stylePressed.destroy();
		styleSelected.destroy();
	}
}
