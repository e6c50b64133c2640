/*
 * Creates a new PopupWindow on each call and shows it centered, 140 dp up from the bottom of the
 * top activity's decor view. The popup is neither touchable nor focusable, so taps reach the
 * screen beneath it. A delayed task then dismisses it unless its view has already left the window.
 */
package com.quatatec.earnsdk.ui.manager;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quatatec.commoncore.utils.ActivityUtils;
import com.quatatec.commoncore.utils.ContextUtils;
import com.quatatec.commoncore.utils.DisplayUtils;
import com.quatatec.earnsdk.R;

/**
 * Shows a passive toast-like popup over the top activity; like a long toast, it goes after 3500 ms.
 */
public class PopWindowManager {
    public static void showAdPopWindow() {
        // Inflated with no parent, so the window's WRAP_CONTENT sizes set its dimensions.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(ContextUtils.getContext()).inflate(R.layout.item_ad_toast,null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch unconsumed.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requires a top activity; the 140 dp offset is converted to pixels for the current
        // density.
        popupWindow.showAtLocation(ActivityUtils.getTopActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dp2px(140));
        // A popup whose activity has already gone went with it.
        view.postDelayed(() -> {
            if (view.isAttachedToWindow()) {
                popupWindow.dismiss();
            }
        }, 3500);
    }
}
