package com.quatatec.earnsdk.push;

import android.app.NotificationManager;
import android.content.Context;

public class JCustomerNotificationUtils {

    /** Clears the app's notifications, including the ongoing push one. */
    public static void removeAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
