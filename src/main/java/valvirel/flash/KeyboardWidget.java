/*
 * A Div that stacks one TabButtonRow per PopMenu from KeyboardParameters in a vertical,
 * bottom-aligned, transparent layout, and then applies the keyboard style to itself.
 */
package valvirel.flash;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

import valvirel.flash.widget.Div;
import valvirel.flash.widget.PopMenu;
import valvirel.flash.widget.TabButtonRow;

public class KeyboardWidget extends Div {

    ArrayList<PopMenu> menus;

    // ===============================
    // KeyboardWidget
    // ===============================

    public KeyboardWidget(final Browser browser, final KeyboardParameters para) {
        super(browser.getContext());

        final LinearLayout layout = new LinearLayout(this.mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        layout.setBackgroundColor(Color.TRANSPARENT);
        // getMenus returns null when the layout string has no rows, and that leaves the layout
        // empty.
        this.menus = para.getMenus(browser);
        if (this.menus != null) {
            for (int i = 0; i < this.menus.size(); i++) {
                if (this.menus.get(i) != null) {
                    final TabButtonRow row = new TabButtonRow(browser.getContext(), this.menus.get(i));
                    layout.addView(row);
                }
            }
        }
        this.addChild(layout);
        // A zero border goes first, so the keyboard style that follows is appended after it.
        this.styleSheet.parseStyle("border-width:0px;" + para.keyboardStyle);
        this.setDivStyleWithoutLayoutParams();
    }
}
