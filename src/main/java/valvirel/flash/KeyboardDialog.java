/*
 * A panel-style dialog that floats over the browser and holds a Div styled from defaults plus the
 * caller's style, with a KeyboardWidget of key rows inside. Its window is not touch modal, so
 * touches outside the keyboard reach the windows behind it. Dragging the Div moves the window.
 * start must be called after construction: it shows the dialog, then applies the position and size
 * from the style sheet. Cancelling the dialog also closes the browser's parent dialog.
 */
package valvirel.flash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import valvirel.flash.widget.Div;
import valvirel.flash.widget.StyleSheet;

public class KeyboardDialog extends Dialog {

    protected final Browser mBrowser;
    protected final Context mContext;

    private final KeyboardWidget mView;
    public final StyleSheet styleSheet;
    public final Div div;

    // ===============================
    // KeyboardDialog.
    // ===============================

    public KeyboardDialog(final Browser browser, final String style, final KeyboardParameters para) {
        super(browser.getContext(), android.R.style.Theme_Panel);
        this.mBrowser = browser;
        this.mContext = browser.getContext();

        // The caller's style text is appended after the built-in defaults and parsed as one
        // declaration string.
        this.styleSheet = new StyleSheet(this.mContext).parseStyle("icon-url:" + SwfViewer.KEY_ANCHOR + ";width:wrapcontent;height:wrapcontent;background-color:transparent;border-width:0;alpha:1;" + style);

        this.div = new Div(this.mContext);
        this.div.styleSheet = this.styleSheet;
        this.div.setDivStyle();
        this.div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        this.div.setClickable(true);
        // Drag the keyboard window around with the finger.
        this.div.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getRawX();
                        y = event.getRawY();
                    break;
                    case MotionEvent.ACTION_MOVE:
                        final Window window = KeyboardDialog.this.getWindow();
                        final WindowManager.LayoutParams wl = window.getAttributes();
                        wl.x += event.getRawX() - x;
                        wl.y += event.getRawY() - y;
                        window.setAttributes(wl);
                        x = event.getRawX();
                        y = event.getRawY();
                    break;
                }
                return false;
            }
        });

        Window window = this.getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to the windows behind it
        // instead of being blocked by the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        this.setContentView(this.div);

        this.mView = new KeyboardWidget(browser, para);
        this.mView.setClickable(true);
        this.div.addChild(this.mView);

        // When the style supplies an icon, it is drawn in the Div's right border using the icon's
        // width, scale type and alpha.
        if (this.styleSheet.icon != null) {
            this.div.mRightBorder.setLayoutParams(new LinearLayout.LayoutParams(this.styleSheet.getIconWidth(), ViewGroup.LayoutParams.FILL_PARENT));
            this.div.mRightBorder.setScaleType(this.styleSheet.getIconScaleType());
            this.div.mRightBorder.setAlpha(this.styleSheet.getIconAlpha());
            this.div.mRightBorder.setImageDrawable(this.styleSheet.icon);
        }
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        // Back cancels this dialog and also dismisses the browser's parent dialog, so the whole
        // view closes.
        this.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                browser.parentDialog.dismiss();
            }
        });
    }
    /**
     * Last raw touch position, used to turn move events into window offsets.
     */
    private float x;
    private float y;

    public void start() {
        try {
            this.show();
            final Window window = this.getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.windowAnimations = android.R.style.Animation_Dialog;

            // Negative offsets are measured from the bottom/right edge of the screen.
            int top = this.styleSheet.getTop();
            // A negative offset counts back from the far edge: top -200 on a 1280-pixel-high
            // screen gives y = 1080.
            if (top < 0) {
                top += this.mBrowser.screenHeight;
            }
            int left = this.styleSheet.getLeft();
            if (left < 0) {
                left += this.mBrowser.screenWidth;
            }

            // A zero offset leaves the window's existing x or y as it is.
            if (left != 0) {
                params.x = left;
            }
            if (top != 0) {
                params.y = top;
            }

            // Width and height come from the style sheet.
            params.width = this.styleSheet.getWidth();
            params.height = this.styleSheet.getHeight();
            window.setAttributes(params);
        } catch (Exception e) {
            this.mBrowser.toast(e.getLocalizedMessage());
        }
    }
}
