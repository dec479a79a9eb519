package com.renrafen.lib.net;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP requests of the weather data SDK (OkHttp). URLs go through NetUtil.serverUrl.
 */
public class NetManager {

    private static final NetManager sInstance = new NetManager();
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static NetManager getInstance() {
        return sInstance;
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
