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
 * Sets up the utils and drives the manifest's IApplicationDelegates. onCreate has run every
 * delegate's onCreate before it returns.
 */
public class BaseApplication extends Application {

    private List<IApplicationDelegate> mDelegates;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        for (IApplicationDelegate delegate : getDelegates(base)) {
            delegate.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtils.init(this);
        AppUtils.init(this);
        for (IApplicationDelegate delegate : getDelegates(this)) {
            delegate.onCreate(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IApplicationDelegate delegate : getDelegates(this)) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplicationDelegate delegate : getDelegates(this)) {
            delegate.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IApplicationDelegate delegate : getDelegates(this)) {
            delegate.onTrimMemory(level);
        }
    }

    private List<IApplicationDelegate> getDelegates(Context context) {
        if (mDelegates == null) {
            mDelegates = new ArrayList<>();
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                if (meta != null) {
                    for (String key : meta.keySet()) {
                        if ("IApplicationDelegate".equals(meta.getString(key))) {
                            mDelegates.add((IApplicationDelegate) Class.forName(key).getDeclaredConstructor().newInstance());
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create application delegates", e);
            }
        }
        return mDelegates;
    }
}
