package com.renrafen.lib.weatherdata.interf;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Answer of an asynchronous call that gives a list: code -1 is success.
 */
public interface IDatasResult<T> {
    void onResult(Context context, int code, List<T> datas, Bundle extra);
}
