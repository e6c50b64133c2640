/*
 * Runs tasks on the main thread through one Handler bound to the main looper.
 */
package com.quatatec.commoncore.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable task) {
        // Already on the main thread, the task runs at once and is not queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sHandler.post(task);
        }
    }

    public static void runOnUiThreadDelay(Runnable task, long delayMillis) {
        sHandler.postDelayed(task, delayMillis);
    }

    /**
     * Cancels pending posts of this same Runnable instance only.
     */
    public static void removeUiThreadTask(Runnable task) {
        sHandler.removeCallbacks(task);
    }
}
