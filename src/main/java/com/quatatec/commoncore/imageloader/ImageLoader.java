/*
 * Loads an image URL into an ImageView with Glide, optionally using one resource as both the
 * placeholder and the error image. init stores a config whose Application becomes Glide's context
 * when the view belongs to an activity that is already destroyed.
 */
package com.quatatec.commoncore.imageloader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quatatec.commoncore.imageloader.core.ImageLoaderConfig;

public class ImageLoader {

    /**
     * Null until init runs; while it is null, even a destroyed activity's view goes through
     * Glide.with(view).
     */
    private static ImageLoaderConfig sConfig;

    public static void init(ImageLoaderConfig config) {
        sConfig = config;
    }

    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, 0);
    }

    public static void displayImage(String url, ImageView view, int placeholderResId) {
        // A late answer for a closed page loads through the application (Glide refuses a destroyed activity).
        boolean dead = view.getContext() instanceof Activity && ((Activity) view.getContext()).isDestroyed();
        RequestBuilder<Drawable> request = (dead && sConfig != null ? Glide.with(sConfig.getApplication()) : Glide.with(view)).load(url);
        // 0 means no placeholder, and the two-argument overload passes 0.
        if (placeholderResId != 0) {
            request = request.placeholder(placeholderResId).error(placeholderResId);
        }
        request.into(view);
    }
}
