/*
 * Static helpers for the top activity and network state; the first two delegate to commoncore's
 * ActivityUtils and NetworkUtils.
 */
package com.lanledex.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quatatec.commoncore.utils.ActivityUtils;
import com.quatatec.commoncore.utils.NetworkUtils;

public class AppUtils {
    public static Activity getCurrentActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static boolean isInternetConnected(Context context) {
        return NetworkUtils.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as not
        // being on Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
