package com.renrafen.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP requests of the weather data SDK (OkHttp), blocking or on a worker thread. URLs go through
 * NetUtil.serverUrl.
 */
public class NetManager {

    /** Answer of fastRequestStringAsync, on the main thread. */
    public interface FastCallback<T> {
        void onSuccess(Context context, T data);

        void onFailed(Context context, int errorCode, String errorMessage);
    }

    private static final NetManager sInstance = new NetManager();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static NetManager getInstance() {
        return sInstance;
    }

    /** fastRequestString on a worker thread; a failed request gives onFailed with code -1. */
    public void fastRequestStringAsync(final Context context, final String url, final Method method, final Map<String, String> headers,
                                       final Params params, final FastCallback<String> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String data = fastRequestString(context, url, method, headers, params);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                callback.onSuccess(context, data);
                            } else {
                                callback.onFailed(context, -1, "no answer from " + url);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * @return the body of a successful answer, or null when the request fails or the server
     * answers with an error status
     */
    public String fastRequestString(Context context, String url, Method method, Map<String, String> headers, Params params) {
        HttpUrl httpUrl = HttpUrl.parse(NetUtil.serverUrl(url));
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder query = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.mValues.entrySet()) {
                query.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(query.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
        try (Response response = mClient.newCall(request.build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
