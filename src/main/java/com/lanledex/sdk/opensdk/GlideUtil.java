/*
 * Loads an image URL into an ImageView with Glide and ignores a null view.
 */
package com.lanledex.sdk.opensdk;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {
    public static void displayImg(String url, ImageView view) {
        if (view != null) Glide.with(view).load(url).into(view);
    }
}
