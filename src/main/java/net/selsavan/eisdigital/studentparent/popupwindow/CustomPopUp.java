/*
 * Builds a focusable popup around a caller-supplied view, sized to almost the full screen width.
 * The latest popup is kept in a static field so dismissWindow can close it later. onShowPopup only
 * configures and returns the window; the caller must show it.
 */
package net.selsavan.eisdigital.studentparent.popupwindow;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.selsavan.eisdigital.R;

public class CustomPopUp {
    /**
     * Holds only the most recently built popup; each onShowPopup call replaces it.
     */
    private static PopupWindow popWindow = null;

    public static PopupWindow onShowPopup(Activity context, View view) {
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The screen size in pixels feeds the width set below: a 1080-pixel-wide display gives a
        // 1060-pixel popup.
        display.getSize(size);

        popWindow = new PopupWindow(view, width, height, true);

        popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_popupwindow));
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Leave a small margin to the screen edges
        popWindow.setWidth(size.x - 20);

        // Each setSoftInputMode call replaces the previous mode, so the window keeps
        // ADJUST_RESIZE.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return popWindow;
    }

    public static void dismissWindow() {
        if (popWindow != null) {
            popWindow.dismiss();

        }
    }
}
