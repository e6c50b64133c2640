/*
 * Tracks the living activities in the order they were shown, and opens the home screen.
 */
package com.quatatec.commoncore.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedList;

public class ActivityUtils {

    /** Living activities, the last shown at the end (kept by AppUtils). */
    static final LinkedList<Activity> sActivities = new LinkedList<>();

    /**
     * Removing before appending keeps each activity in the list once and moves a re-shown one to
     * the end.
     */
    static void setTopActivity(Activity activity) {
        sActivities.remove(activity);
        sActivities.addLast(activity);
    }

    public static Activity getTopActivity() {
        // Null when no activity is alive.
        return sActivities.isEmpty() ? null : sActivities.getLast();
    }

    public static void startHomeActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed because the application context has no task of its own.
        ContextUtils.getContext().startActivity(intent);
    }
}
