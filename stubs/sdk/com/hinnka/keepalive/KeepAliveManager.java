// Stand-in for the keep-alive SDK (private, not served by any registry): keeps nothing alive, only reports
// its start to the listener.
package com.hinnka.keepalive;

import android.app.Application;

public class KeepAliveManager {
    public static void init(Application application, KeepAliveListener listener) {
        if (listener != null) listener.trackEvent("keep_alive_init", application.getPackageName());
    }
}
