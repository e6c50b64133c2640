package com.quatatec.commoncore.base;

import android.app.Application;
import android.content.Context;

/**
 * Named in the manifest as <meta-data android:name="<class>" android:value="IApplicationDelegate"/>;
 * BaseApplication creates one instance and forwards its lifecycle calls.
 */
public interface IApplicationDelegate {

    void onCreate(Application application);

    void attachBaseContext(Context base);

    void onLowMemory();

    void onTerminate();

    void onTrimMemory(int level);
}
