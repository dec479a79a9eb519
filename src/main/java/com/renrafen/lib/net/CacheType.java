package com.renrafen.lib.net;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * HttpManager's cache modes 0 to 3 (network first, cache only, cache first, network only).
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 2, 3})
public @interface CacheType {
}
