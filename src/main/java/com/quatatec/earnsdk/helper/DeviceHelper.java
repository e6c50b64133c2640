/*
 * Returns one device id per process and caches it in a static field after the first lookup.
 */
package com.quatatec.earnsdk.helper;

import android.provider.Settings;
import android.text.TextUtils;

import com.quatatec.commoncore.utils.ContextUtils;
import com.quatatec.commoncore.utils.SPUtils;

import java.util.UUID;

public class DeviceHelper {
    private static String sDeviceId;

    /** ANDROID_ID, else a UUID saved on first use. */
    public static synchronized String getDeviceID() {
        // The method is synchronized, so concurrent first calls compute the id only once; every
        // later call returns the cached value.
        if (sDeviceId == null) {
            String id = null;
            try {
                // Any exception from the lookup is swallowed and handled like an empty id.
                id = Settings.Secure.getString(ContextUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
            // Without ANDROID_ID, a previously saved id is reused. Otherwise a random UUID is made
            // and saved, so later processes get the same value.
            if (TextUtils.isEmpty(id)) {
                id = SPUtils.get("sp_device_id", "");
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                    SPUtils.put("sp_device_id", id);
                }
            }
            sDeviceId = id;
        }
        return sDeviceId;
    }
}
