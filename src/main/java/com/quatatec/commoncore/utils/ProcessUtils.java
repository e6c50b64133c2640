/*
 * Tells whether the current process is the app's main process.
 */
package com.quatatec.commoncore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {

    /** The main process is the one named like the package. */
    public static boolean isMainProcess() {
        Context context = ContextUtils.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by its pid in the running list, then compares that entry's name with
        // the package name.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // False when this pid is not in the list.
        return false;
    }
}
