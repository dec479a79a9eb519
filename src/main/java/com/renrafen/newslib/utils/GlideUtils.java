package com.renrafen.newslib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the news screens' images.
 */
public class GlideUtils {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** With corners of radius px; placeholderRes (0 for none) shows until the image is in. */
    public static void loadRound(Context context, String url, int radius, int placeholderRes, ImageView view) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }
}
