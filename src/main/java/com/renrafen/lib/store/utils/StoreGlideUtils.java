package com.renrafen.lib.store.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the store's pictures with Glide.
 */
public class StoreGlideUtils {

    /** Shows placeholder until url is loaded, and instead of it when it cannot be. */
    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView);
    }
}
