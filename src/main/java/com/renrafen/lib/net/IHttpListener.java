package com.renrafen.lib.net;

import android.content.Context;

/**
 * Answer of an HttpManager request; the sub-interface says in which form the body comes.
 */
public interface IHttpListener<T> {
    void onSuccess(Context context, int cacheType, int code, Object data);

    void onFail(Context context, int cacheType, int errorType, Object error);

    void onFinal(Context context, int cacheType);
}
