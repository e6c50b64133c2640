/*
 * Follows the activity lifecycle callbacks to keep ActivityUtils' list current and to tell
 * listeners when the app enters the foreground or the background. init must run before activities
 * start. The app counts as in the foreground while the number of started but not yet stopped
 * activities is above zero.
 */
package com.quatatec.commoncore.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    private static final List<OnAppStatusChangedListener> sListeners = new ArrayList<>();
    /**
     * Started minus stopped activities; 0 means the app is in the background.
     */
    private static int sStartedCount;

    /** From BaseApplication.onCreate: tracks the activities and the foreground (an activity started). */
    public static void init(Application application) {
        // Clears the listeners, the count and the activity list, so any listener registered before
        // init is lost.
        sListeners.clear();
        sStartedCount = 0;
        ActivityUtils.sActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityUtils.setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the step from 0 to 1 fires onForeground. Going from activity A to B starts
                // B before A stops, so the count runs 1, 2, 1 and nothing fires.
                if (++sStartedCount == 1) {
                    for (OnAppStatusChangedListener l : sListeners) l.onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityUtils.setTopActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the step from 1 to 0 fires onBackground.
                if (--sStartedCount == 0) {
                    for (OnAppStatusChangedListener l : sListeners) l.onBackground();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroyed activity leaves the list, so getTopActivity does not return it
                // afterwards.
                ActivityUtils.sActivities.remove(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
    }

    public static void registerAppStatusChangedListener(OnAppStatusChangedListener listener) {
        sListeners.add(listener);
    }

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }
}
