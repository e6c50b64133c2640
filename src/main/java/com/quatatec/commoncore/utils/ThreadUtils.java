package com.quatatec.commoncore.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static Handler sHandler;

    private static Handler handler() {
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler().post(task);
        }
    }

    public static void runOnUiThreadDelay(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public static void removeUiThreadTask(Runnable task) {
        handler().removeCallbacks(task);
    }
}
