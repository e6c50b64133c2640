/*
 * Holds the application context for the static utilities; getContext returns null until init runs.
 */
package com.quatatec.commoncore.utils;

import android.content.Context;

public class ContextUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
