/*
 * Receives the application's lifecycle calls from BaseApplication, which creates it by reflection
 * and calls attachBaseContext before onCreate.
 */
package com.quatatec.commoncore.base;

import android.app.Application;
import android.content.Context;

/** Named in the manifest: <meta-data android:name="<class>" android:value="IApplicationDelegate"/>. */
public interface IApplicationDelegate {

    void onCreate(Application application);

    void attachBaseContext(Context base);

    void onLowMemory();

    void onTerminate();

    void onTrimMemory(int level);
}
