package com.quatatec.commoncore.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.quatatec.commoncore.imageloader.core.ImageLoaderConfig;

/**
 * Loads URLs into image views through Glide.
 */
public class ImageLoader {

    private static ImageLoaderConfig sConfig;

    public static void init(ImageLoaderConfig config) {
        sConfig = config;
    }

    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, 0);
    }

    public static void displayImage(String url, ImageView view, int placeholderResId) {
        Context context = view.getContext();
        // A late answer for a closed page loads through the application, which Glide accepts.
        RequestManager manager = sConfig != null && context instanceof Activity && ((Activity) context).isDestroyed()
                ? Glide.with(sConfig.getApplication()) : Glide.with(view);
        RequestBuilder<Drawable> request = manager.load(url);
        if (placeholderResId != 0) {
            request = request.placeholder(placeholderResId).error(placeholderResId);
        }
        request.into(view);
    }
}
