/*
 * Loads delegate classes by reflection from the manifest meta-data while the base context is
 * attached. It then forwards each lifecycle callback to them in the order they were found, after
 * its own super call; for onCreate this also comes after the shared utils are set up.
 */
package com.quatatec.commoncore.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quatatec.commoncore.utils.AppUtils;
import com.quatatec.commoncore.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the utils and drives the IApplicationDelegates named in the manifest's meta-data.
 * onCreate has run every delegate's onCreate before it returns.
 */
public class BaseApplication extends Application {

    private final List<IApplicationDelegate> mDelegates = new ArrayList<>();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Bundle meta = base.getPackageManager().getApplicationInfo(base.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Keys are class names. Only entries whose string value is exactly
            // IApplicationDelegate are loaded, and no meta-data means no delegates.
            for (String key : meta == null ? new ArrayList<String>() : meta.keySet()) {
                if ("IApplicationDelegate".equals(meta.getString(key))) {
                    // Each delegate needs an accessible no-argument constructor. A missing class
                    // or constructor, or a failed app-info lookup, aborts startup with
                    // IllegalStateException.
                    IApplicationDelegate d = (IApplicationDelegate) Class.forName(key).getDeclaredConstructor().newInstance();
                    d.attachBaseContext(base);
                    mDelegates.add(d);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The utils are set up before any delegate's onCreate, so delegates can use them there.
        ContextUtils.init(this);
        AppUtils.init(this);
        for (IApplicationDelegate d : mDelegates) d.onCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IApplicationDelegate d : mDelegates) d.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplicationDelegate d : mDelegates) d.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IApplicationDelegate d : mDelegates) d.onTrimMemory(level);
    }
}
