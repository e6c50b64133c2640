/*
 * Shows short toasts from any thread, styled by a ToastConfig that gives an optional custom
 * layout, whose text view receives the message, and a gravity with offsets. Each new toast cancels
 * the previous one, so only the latest stays visible.
 */
package com.quatatec.commoncore.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    /**
     * The default config is all zeros, which gives a plain system toast at the default position.
     */
    private static ToastConfig sConfig = new ToastConfig();
    private static Toast sToast;

    public static void init(ToastConfig config) {
        sConfig = config;
    }

    public static void showShort(String msg) {
        // Everything runs on the main thread, where sToast is also read and written.
        ThreadUtils.runOnUiThread(() -> {
            if (sToast != null) sToast.cancel();
            Context context = ContextUtils.getContext();
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            // 0 means no custom layout; textViewId must name a TextView inside that layout.
            if (sConfig.layoutResId != 0) {
                View view = LayoutInflater.from(context).inflate(sConfig.layoutResId, null);
                ((TextView) view.findViewById(sConfig.textViewId)).setText(msg);
                toast.setView(view);
            }
            // Gravity 0 keeps the system position, and the offsets are then ignored.
            if (sConfig.gravity != 0) {
                toast.setGravity(sConfig.gravity, sConfig.xOffset, sConfig.yOffset);
            }
            toast.show();
            sToast = toast;
        });
    }

    public static class ToastConfig {
        private int gravity;
        private int xOffset;
        private int yOffset;
        private int layoutResId;
        private int textViewId;

        public void setsGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }

        public void setsCustomView(int layoutResId, int textViewId) {
            this.layoutResId = layoutResId;
            this.textViewId = textViewId;
        }
    }
}
