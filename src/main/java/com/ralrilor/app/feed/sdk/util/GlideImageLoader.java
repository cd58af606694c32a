/*
 * Loads an image URL into an ImageView with Glide, either as it is or cropped to a circle; Glide
 * ties each load to the lifecycle of the context it is given.
 */
package com.ralrilor.app.feed.sdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader {
    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * The image cut to a circle (avatars).
     */
    public static void loadImageWithTransform(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }
}
