package com.renrafen.lib.weatherdata.interf;

import android.content.Context;
import android.os.Bundle;

/**
 * Answer of an asynchronous data call: code -1 is success, other codes tell why it failed.
 */
public interface IDataResult<T> {
    void onResult(Context context, int code, T data, Bundle extra);
}
