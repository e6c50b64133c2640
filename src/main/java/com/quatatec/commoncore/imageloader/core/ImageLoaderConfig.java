/*
 * An immutable holder of the Application, created only through newBuilder(application).build().
 * ImageLoader uses that Application as Glide's context for views whose activity is destroyed.
 */
package com.quatatec.commoncore.imageloader.core;

import android.app.Application;

public class ImageLoaderConfig {

    private final Application mApplication;

    /**
     * Private, so instances come only from Builder.build.
     */
    private ImageLoaderConfig(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private final Application mApplication;

        private Builder(Application application) {
            mApplication = application;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(mApplication);
        }
    }
}
