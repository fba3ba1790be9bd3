/*
 * Builds a Div for a PopMenu, with one TabButton per menu item in a single horizontal row aligned
 * by the menu's style.
 */
package valvirel.flash.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

public class TabButtonRow extends Div {
	
	public TabButtonRow(Context context, PopMenu popMenu) {
		super(context);
		
		this.setDivId(popMenu.id);
		this.styleSheet = popMenu.styleSheet.clone();
		this.setDivStyle();
		
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(styleSheet.getGravity());
		// A transparent row lets the Div's own styled background show behind the buttons.
		row.setBackgroundColor(Color.TRANSPARENT);
		for(int i=0; i<popMenu.items.size(); i++){
			TabButton tabButton = new TabButton(context, popMenu.items.get(i));
			row.addView(tabButton);
		}
		this.addChild(row);
	}
	
}
