// Stand-in for the MSA OAID SDK (not served by any registry): a device id service that answers at once
// with a pseudo OAID kept per install.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    public static void InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        final String oaid = id;
        if (listener != null) listener.OnSupport(true, () -> oaid);
    }
}
