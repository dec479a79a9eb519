/*
 * Wraps one OkHttp client for GET and POST calls, run either synchronously or on a fresh thread
 * that reports to a listener. Each request merges the caller's parameters with a process-wide map
 * that is seeded with device_id and guarded by its own lock. It sends them as a query string for
 * GET or a form body for POST, and adds a User-Agent made of app and device details plus the
 * network type. GET calls take a cache mode from 0 to 3 that becomes a Cache-Control header, and
 * modes 2 and 3 retry once in another mode when the first answer fails.
 */
package com.renrafen.lib.net;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.params.HttpRequestParamsImplWithConfig;
import com.renrafen.lib.net.params.IHttpRequestParams;
import com.renrafen.lib.tools.AppUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Http请求类
 * 
 * 注意：
 * <ol>
 * <li>需要uses-permission android:name="android.permission.INTERNET"</li>
 * </ol>
 */
public class HttpManager {
    //**********************************************
    // 静态方法 / Static method
    //**********************************************

    /**
     * 已废弃，不做任何处理
     * @param appid appid
     * @param appkey appkey
     */
    @Deprecated
    public static void init(String appid, String appkey) {
    }

    /**
     * 添加请求参数(全局参数)
     * @param key   key
     * @param value value
     */
    public static void addParams(String key, String value) {
        // Empty keys or values are ignored rather than stored, so an empty value cannot clear a
        // key; removeParam does that.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        // sParams is a plain HashMap shared across threads, so every read and write takes its
        // lock; a repeated key overwrites the earlier value.
        synchronized (sParams) {
            sParams.put(key, value);
        }
    }

    /**
     * 返回单例
     * @return 类实例
     */
    public static HttpManager getInstance(Context context) {
        // Double-checked locking on the volatile sInstance; only the first caller's context builds
        // the instance, and later contexts are ignored.
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * str 转十六进制
     * @param originalStr args
     * @return result
     * @throws UnsupportedEncodingException e
     */
    @Deprecated
    public static String str2Hex(String originalStr)
            throws UnsupportedEncodingException {
        // UTF-8 for other languange
        char[] chars = String.format("%x",
                new BigInteger(1, originalStr.getBytes("UTF-8"))).toCharArray();
        StringBuilder unicodeString = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            unicodeString.append("\\x").append(chars[i++]).append(chars[i]);
        }
        return unicodeString.toString();
    }

    /**
     * 移除请求参数(全局参数)
     * @param key key
     */
    public void removeParam(String key) {
        // This is an instance method, but it edits the same static map that addParams fills, so
        // the key disappears from every later request.
        synchronized (sParams) {
            sParams.remove(key);
        }
    }

    //**********************************************
    // 常量 / Constants Field
    //**********************************************

    private static final MediaType MEDIA_TYPE_FORM = MediaType
            .parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType
            .parse("text/x-markdown; charset=utf-8");

    /**
     * 类实例
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile HttpManager sInstance;
    /**
     * 上下文
     */
    private static Context sContext;
    /**
     * okHttp对象
     */
    private OkHttpClient mOkHttpClient;
    /**
     * 处理异步OK HTTP线程
     */
    private Handler mOkHttpHandler;
    /**
     * 默认缓存方式
     */
    private int mCacheType = 0;
    /**
     * 参数
     * 全局唯一(App)
     */
    private static final Map<String, String> sParams = new HashMap<String, String>();

    /**
     * 按网络状态重写请求缓存策略的拦截器
     */
    private Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        @SuppressLint("MissingPermission")
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            if (NetUtil.hasNetWork(sContext)) {
                cacheControlBuilder.maxAge(60, TimeUnit.SECONDS);
                cacheControlBuilder.maxStale(2419200, TimeUnit.SECONDS);
            } else {
                // 无网络时只读缓存
                cacheControlBuilder.maxStale(2419200, TimeUnit.SECONDS);
                cacheControlBuilder.onlyIfCached();
            }
            return chain.proceed(request.newBuilder().cacheControl(cacheControlBuilder.build()).build())
                    .newBuilder().build();
        }
    };

    //**********************************************
    // 方法 / Methods
    //**********************************************

    /**
     * 私有构造函数
     */
    private HttpManager(Context context) {
        if (context instanceof Application) {
            // Keeping only the application context lets the static field outlive any Activity that
            // was passed in.
            sContext = context;
        } else {
            sContext = context.getApplicationContext();
        }

        // sContext must be set first, because createOkHttpClient reads it for the cache directory
        // and the timeout preferences; passing 0 for all three timeouts selects the stored values.
        mOkHttpClient = createOkHttpClient(0, 0, 0);

        // 默认装入本地参数
        synchronized (sParams) {
            // compoundParams merges this into every request, so all calls carry device_id unless
            // removeParam("device_id") is called.
            sParams.put("device_id", DeviceId.getDeviceId(context));
        }
    }

    /**
     * 添加参数
     * @param params          请求参数
     * @return 合并的参数 ; 或如果请求为空则将全局参数返回。
     */
    private Map<String, String> compoundParams(IHttpRequestParams params) {
        // getParams uses the result: a fresh copy of the global map when the caller has no
        // parameters, otherwise the caller's map with global entries added on top.
        Map<String, String> returnParams = null;
        // 缓冲参数
        if (null == params || null == params.getStrParams()
                || params.getStrParams().size() == 0) {
            // 如果没有参数则只添加全局参数
            synchronized (sParams) {
                // Because this is a copy, later changes to the returned map never touch sParams.
                returnParams =  new HashMap<>(sParams);
            }
        } else {
            // Global entries are written into whatever map getStrParams returns and are put last,
            // so a global key overrides a caller key of the same name; for example, a caller's
            // device_id=x is replaced by the global device_id.
            returnParams = params.getStrParams();

            // 添加全局参数
            synchronized (sParams) {
                for (Map.Entry<String, String> entry : sParams.entrySet()) {
                    if (null == entry) {
                        continue;
                    }

                    String key = entry.getKey();
                    String value = entry.getValue();

                    // Empty keys or values are skipped only on this merge path; the copy path
                    // above takes sParams as it is.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    returnParams.put(key, value);
                }
            }
        }

        return returnParams;
    }

    /**
     * 初始化OK对象
     * @param  connectTimeout 连接超时(ms)
     * @param  writeTimeout   写超时的时间(ms)
     * @param  readTimeout    读取超时的时间(ms)
     * @return OkHttpClient对象
     */
    private OkHttpClient createOkHttpClient(long connectTimeout, long writeTimeout,
                                            long readTimeout) {
        // Any timeout of zero or less is replaced by the stored preference in milliseconds; with
        // default preferences, (0, 5000, 0) becomes connect 10000, write 5000 and read 20000.
        long verifyReadTimeout = readTimeout;
        long verifyWriteTimeout = writeTimeout;
        long verifyConnectTimeout = connectTimeout;

        // 检查超时配置
        if (verifyConnectTimeout <= 0) {
            // 添加默认配置;
            verifyConnectTimeout = NetConfigPreference.getInstance(sContext).getConnectTimeout();
        }
        if (verifyWriteTimeout <= 0) {
            // 添加默认配置;
            verifyWriteTimeout = NetConfigPreference.getInstance(sContext).getWriteTimeout();
        }
        if (verifyReadTimeout <= 0) {
            // 添加默认配置;
            verifyReadTimeout = NetConfigPreference.getInstance(sContext).getReadTimeout();
        }

        // 已有实例时共享其缓存、连接池和线程，只改超时
        if (mOkHttpClient != null) {
            // Only the first call, from the constructor, reaches the builder below; every later
            // call returns a derived client with the given timeouts.
            return mOkHttpClient.newBuilder()
                    .connectTimeout(verifyConnectTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(verifyWriteTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(verifyReadTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }

        // 构造OkHttpClient对象
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 设置缓存路径
        File httpCacheDirectory = new File(sContext.getCacheDir(), "net");
        // 100 * 1024 * 1024 = 104857600 bytes of disk cache, kept in the "net" folder under the
        // app cache directory.
        int cacheSize = 100 * 1024 * 1024; // 100 MiB
        Cache cache = new Cache(httpCacheDirectory, cacheSize);

        // 设置缓存
        builder.cache(cache);
        builder.connectTimeout(verifyConnectTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(verifyWriteTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(verifyReadTimeout, TimeUnit.MILLISECONDS);
        // This application interceptor replaces each request URL with what NetUtil.serverUrl
        // returns for it, before the cache and network steps see the request.
        builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(NetUtil.serverUrl(chain.request().url().toString())).build()));
        // As a network interceptor it runs only on responses fetched from the network, before they
        // are cached; replacing Cache-Control with max-age=2419200 (28 days) makes them cacheable
        // whatever the server sent.
        builder.addNetworkInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());

                //拦截器，重写响应的缓存时间
                return originalResponse.newBuilder()
                        .removeHeader("Cache-Control")
                        .addHeader("Cache-Control", "max-age=" + 60 * 60 * 24 * 28)//4周
                        .build();
            }
        });
        return builder.build();
    }

    /**
     * 同步返回响应体
     * @param url                      地址
     * @param params                   参数
     */
    private Response getDataSync(Context context, String url, IHttpRequestParams params) {
        // Uses the default mode from mCacheType, which is 0 unless changed, and builds the full
        // URL with the header and parameters.
        return getDataSync(context, url, params, mCacheType, true);
    }

    /**
     * 同步返回响应体
     * @param url                      地址
     * @param params                   参数
     */
    private Response getDataSync(Context context, String url, IHttpRequestParams params,
                                 @CacheType int cacheType, boolean isServiceConnected) {
        // 添加header
        Request.Builder requestBuilder = new Request.Builder();
        setRequestByCacheType(context, requestBuilder, cacheType);
        // isServiceConnected is false only on the internal retry, where url already holds the
        // appended parameters, so adding them again would duplicate the query and the header step
        // is skipped.
        if (isServiceConnected) {
            String header = getHeader(context);
            if (!TextUtils.isEmpty(header)) {
                // The User-Agent is escaped because OkHttp rejects header values that contain
                // non-ASCII characters.
                requestBuilder.addHeader("User-Agent", utf8ToUnicode(header));
            }

            // 构造get方法
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                if (url.endsWith("&")) {
                    url = String.format("%s%s", url, getParams(params));
                } else {
                    url = String.format("%s&%s", url, getParams(params));
                }
            } else {
                url = String.format("%s?%s", url, getParams(params));
            }
        }
        try {
            // A null url arrives here as "null?..." on the first pass or as null on a retry, and
            // Request.Builder.url throws for both and for malformed URLs; the catch turns each
            // case into a null response.
            requestBuilder.url(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        requestBuilder.get();
        Request request = requestBuilder.build();

        // 构造OK请求
        Call call;
        // Parameters of type HttpRequestParamsImplWithConfig get a per-call client with their own
        // timeouts, where any non-positive value falls back to the stored preference.
        if (params instanceof HttpRequestParamsImplWithConfig) {
            HttpRequestParamsImplWithConfig configParam = (HttpRequestParamsImplWithConfig) params;
            OkHttpClient okHttpClient = createOkHttpClient(configParam.getConnectTimeout(),
                    configParam.getWriteTimeout(), configParam.getReadTimeout());
            call = okHttpClient.newCall(request);
        } else {
            call = mOkHttpClient.newCall(request);
        }

        // 同步
        Response response = null;
        try {
            // A network IOException leaves response null; an unsuccessful HTTP answer, including
            // the 504 that OkHttp returns when a cache-only request misses, is handled below.
            response = call.execute();
            if(!response.isSuccessful()) {
                // 请求失败时换一种缓存方式重试
                if (cacheType == 2) {
                    // Mode 2 (cache only) falls back to 0 (network, no cache) and mode 3 falls
                    // back to 1 (cache only), each after closing the first response. The retry
                    // passes isServiceConnected false so the built url is reused, and it runs at
                    // most once because modes 0 and 1 never retry.
                    response.close();
                    response = getDataSync(context, url, params, 0, false);
                } else if (cacheType == 3) {
                    response.close();
                    response = getDataSync(context, url, params, 1, false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Holds the fixed part of the User-Agent, filled on first use; it keeps the app and device
     * details from the first context passed in.
     */
    private String UA_START = "";

    /**
     * @param context 上下文
     * @return 头信息
     */
    @SuppressLint("MissingPermission")
    private String getHeader(Context context) {
        // The network type is appended on every call, so it follows the current connection while
        // the rest stays cached.
        return (getHeaderStart(context) + NetUtil.getNetTypeName(context));
    }

    private String getHeaderStart(Context context) {
        if (TextUtils.isEmpty(UA_START)) {
            // Fields are joined by single spaces with a trailing space, so the network type
            // follows right after the device id.
            UA_START = AppUtil.getAppName(context) + " "
                    + AppUtil.getVersionName(context) + " "
                    + AppUtil.getVersionCode(context) + " "
                    + context.getPackageName() + " "
                    + AppUtil.getSystemVersion(context) + " "
                    + DeviceId.getDeviceId(context) + " ";
        }
        return UA_START;
    }

    /**
     * 取得参数
     * @param  params 参数
     * @return map
     */
    private String getParams(IHttpRequestParams params) {
        // Produces "k1=v1&k2=v2" with keys and values URL-encoded as UTF-8, in HashMap iteration
        // order, which is not fixed; an empty map gives "".
        Map<String, String> paramsMap = compoundParams(params);
        StringBuilder paramStr = new StringBuilder();
        if (paramsMap != null && paramsMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (paramStr.length() > 0) {
                    paramStr.append("&");
                }
                try {
                    paramStr.append(String.format("%s=%s",
                            URLEncoder.encode(entry.getKey(), "utf-8"),
                            URLEncoder.encode(entry.getValue(), "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return paramStr.toString();
    }

    /**
     * post同步返回
     * @param url    地址
     * @param params 参数
     * @return body
     */
    private Response postDataSync(Context context, String url, IHttpRequestParams params) {
        // 添加header
        Request.Builder requestBuilder = new Request.Builder();
        // Unlike GET, POST sets no cache mode and sends the merged parameters as a form-encoded
        // body instead of in the URL.
        String header = getHeader(context);
        if (!TextUtils.isEmpty(header)) {
            requestBuilder.addHeader("User-Agent", utf8ToUnicode(header));
        }

        Request request = requestBuilder.url(url).
                post(RequestBody.create(MEDIA_TYPE_FORM, getParams(params))).build();

        // 构造OK请求
        final Call call;
        if (params instanceof HttpRequestParamsImplWithConfig) {
            HttpRequestParamsImplWithConfig configParam = (HttpRequestParamsImplWithConfig) params;
            OkHttpClient okHttpClient = createOkHttpClient(configParam.getConnectTimeout(),
                    configParam.getWriteTimeout(), configParam.getReadTimeout());
            call = okHttpClient.newCall(request);
        } else {
            call = mOkHttpClient.newCall(request);
        }

        // 返回同步
        Response response = null;
        // A null result means execute threw; a non-null response, successful or not, must be
        // closed or consumed by the caller.
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 按监听类型转换响应体
     * @return 转换后的数据
     */
    private Object responseBody2Data(ResponseBody body, @Nullable IHttpListener httpListener) {
        // Picks the body form by listener type in this order, so a listener that implements
        // several interfaces gets bytes first. It returns null for a null body, a null listener,
        // an unmatched type or a failed read.
        Object data = null;

        if (null == body || null == httpListener) {
            return null;
        }

        // 返回数据按需求
        if (httpListener instanceof IHttpBytesListener) {
            try {
                // bytes() and string() read the whole body and close it, while byteStream() and
                // charStream() hand over an open body that the listener must close.
                data = body.bytes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (httpListener instanceof IHttpInputStreamListener) {
            data = body.byteStream();
        } else if (httpListener instanceof IHttpStrListener) {
            try {
                data = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (httpListener instanceof IHttpReaderListener) {
            data = body.charStream();
        }

        return data;
    }

    /**
     * 设置默认缓存处理方式
     * @param cacheType 缓存类型
     */
    private void setDefaultCacheType(@CacheType int cacheType) {
        mCacheType = cacheType;
    }

    /**
     * 重写缓存处理方式
     * @param context        上下文
     * @param requestBuilder 请求构造
     * @param cacheType      缓存类型
     */
    private void setRequestByCacheType(
            Context context, @NonNull Request.Builder requestBuilder,
            @CacheType int cacheType) {
        // These limits matter only in the cache-only modes. The 28-day max-age from the network
        // interceptor is capped by this 300 s max-age, and max-stale adds 3600 s, so a cached
        // entry up to 3900 s old is served; one 30 minutes old is used, while one 2 hours old
        // gives a 504.
        CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
        cacheControlBuilder.maxAge(300, TimeUnit.SECONDS);
        cacheControlBuilder.maxStale(3600, TimeUnit.SECONDS);
        int realCacheType = cacheType;
        // 无网络时除类型0外都改为只读缓存
        if (!NetUtil.hasNetWork(context) && cacheType != 0) {
            realCacheType = 1;
        }
        // Modes 0 and 3 force a network check with noCache, while 1 and 2 read only from the
        // cache; the two pairs differ only in the retry done by getDataSync.
        switch (realCacheType) {
            case 0:
            case 3:
                cacheControlBuilder.noCache();
                break;
            case 1:
            case 2:
                cacheControlBuilder.onlyIfCached();
                break;
            // Unknown modes leave the request without Cache-Control, so OkHttp's normal cache
            // rules apply.
            default:
                // 其他类型不设置缓存策略
                return;
        }

        // 绑定缓存设置
        CacheControl cacheControl = cacheControlBuilder.build();
        requestBuilder.cacheControl(cacheControl);
    }

    private String utf8ToUnicode(String inStr) {
        char[] myBuffer = inStr.toCharArray();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < inStr.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
            if (ub == Character.UnicodeBlock.BASIC_LATIN) {
                sb.append(myBuffer[i]);
            } else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                short db = (short) myBuffer[i];
                // Worked example: full-width 'Ａ' is 0xFF21, read as the short -223; -223 - 0xFEE0
                // = -65471, and the cast to char wraps that to 65, plain 'A'.
                int ib = db - HALF_SHAPE;
                char ch = (char) ib;
                sb.append(ch);
            } else {
                String s = Integer.toHexString((short) myBuffer[i]);
                String str = "\\u" + s;
                String str1 = str.toLowerCase();
                if (str1.contains("ffff") && str1.length() >= 10) {
                    str1 = str1.replaceAll("ffff", "");
                }
                sb.append(str1);
            }
        }
        return sb.toString();
    }

    private static final int HALF_SHAPE = 0XFEE0;

    //**********************************************
    // 主要函数 / Main Method
    //**********************************************


    public void addParam(String key, String value)
    {
        // Instance shortcut for the static addParams, with the same rule that empty keys or values
        // are dropped.
        addParams(key, value);
    }

    /**
     * 发送post请求
     * @param url          地址
     * @param param        参数
     * @param httpListener 监听
     */
    public void post(final Context context, final String url,
                     final IHttpRequestParams param, final IHttpListener httpListener) {
        // Each call starts its own thread, and every listener callback runs on that thread rather
        // than the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = postDataSync(context, url, param);

                // 回调
                if (null != httpListener) {
                    if (null != response) {
                        Object data = responseBody2Data(response.body(), httpListener);
                        // Error codes: -3 when the HTTP status is a success but no data could be
                        // produced for the listener, -6 when the status is a failure or no
                        // response arrived; onFinal follows either outcome.
                        if (response.isSuccessful() && data != null) {
                            // 加载成功
                            httpListener.onSuccess(context, 0, 0, data);
                        } else {
                            // 加载失败
                            int errorType = response.isSuccessful() ? -3 : -6;
                            response.close();
                            httpListener.onFail(context, 0, errorType, null);
                        }
                    } else {
                        // 加载失败
                        httpListener.onFail(context, 0, -6, null);
                    }

                    // 结束
                    httpListener.onFinal(context, 0);
                }
            }
        });
        thread.start();
    }

    /**
     * 同步post操作
     * @param url    地址
     * @param params 参数
     * @return 同步字符串
     */
    public String postSync(Context context, String url, IHttpRequestParams params) {
        String data = "";
        // Returns "" when there is no response, the status is unsuccessful or the read fails;
        // string() reads and closes the body.
        Response response = postDataSync(context, url, params);
        if (null == response) {
            return data;
        }

        // 读取内容
        if (response.isSuccessful()) {
            try {
                data = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            response.close();
        }
        return data;
    }

    /**
     * 发送get请求
     * @param url          地址
     * @param param        参数
     * @param result 监听
     */
    @Nullable
    public void get(@Nullable final Context context, final String url,
                    @Nullable final IHttpRequestParams param,
                    @Nullable final IHttpListener<String> result) {
        get(context, url, param, result, mCacheType);
    }

    /**
     * 发送get请求
     * @param url    地址
     * @param param  参数
     * @param result 监听
     */
    @Nullable
    public void get(@Nullable final Context context, final String url,
                    @Nullable final IHttpRequestParams param,
                    @Nullable final IHttpListener result,
                    final @CacheType int cacheType) {
        // Same flow as post, except the cache mode is passed to the listener as the second
        // argument of every callback.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = getDataSync(context, url, param, cacheType, true);

                // 回调
                if (null != result) {

                    if (null != response) {
                        Object data = responseBody2Data(response.body(), result);
                        if (response.isSuccessful() && data != null) {
                            // 加载成功
                            result.onSuccess(context, cacheType, 0, data);
                        } else {
                            // 加载失败
                            int errorType = response.isSuccessful() ? -3 : -6;
                            response.close();
                            result.onFail(context, cacheType, errorType, null);
                        }
                    } else {
                        // 加载失败
                        result.onFail(context, cacheType, -6, null);
                    }

                    // 结束
                    result.onFinal(context, cacheType);
                }
            }
        });
        thread.start();
    }

    /**
     * 同步返回字符串
     * @return 同步返回
     */
    public String getSyncString(Context context, String url, IHttpRequestParams params) {
        // With a null message, error details are not reported.
        return getSyncString(context, url, params, null);
    }

    /**
     * 同步返回字符串
     * @return 同步返回
     */
    public String getSyncString(Context context, String url, IHttpRequestParams params,
                                @Nullable HttpManager.ErrorMessage message) {
        // Returns null on any failure, unlike postSync, which returns "".
        String data = null;
        Response response = getDataSync(context, url, params);
        if (null != response && response.isSuccessful()) {
            try {
                data = response.body().string();
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // The message is filled only when no successful response arrived: errorCode is
            // ERROR_RESPONSE_NULL (-1) with no response, otherwise the HTTP status, such as 404
            // with "http_code_404". A failed body read returns null without touching the message.
            if (message != null) {
                if (response == null) {
                    message.errorCode = ErrorMessage.ERROR_RESPONSE_NULL;
                    message.errorMessage = "response_is_null";
                } else {
                    message.errorCode = response.code();
                    message.errorMessage = "http_code_" + response.code();
                }
            }
            if (response != null) {
                response.close();
            }
        }
        return data;
    }

    /**
     * 同步返回流
     * @return 同步返回
     */
    public InputStream getSyncStream(Context context, String url, IHttpRequestParams params) {
        InputStream data = null;
        Response response = getDataSync(context, url, params);
        if (null != response && response.isSuccessful()) {
            // The stream is returned open, and the caller must close it to release the connection.
            data = response.body().byteStream();
        } else if (null != response) {
            response.close();
        }

        return data;
    }

    /**
     * 同步返回Reader
     * @return 同步返回
     */
    public Reader getSyncReader(Context context, String url, IHttpRequestParams params) {
        Reader data = null;
        Response response = getDataSync(context, url, params);
        if (null != response && response.isSuccessful()) {
            // The Reader is returned open, and the caller must close it to release the connection.
            data = response.body().charStream();
        } else if (null != response) {
            response.close();
        }

        return data;
    }

    /**
     * 同步返回byte
     * @return 同步返回
     */
    public byte[] getSyncBytes(Context context, String url, IHttpRequestParams params) {
        byte[] data = null;
        Response response = getDataSync(context, url, params);
        if (null != response && response.isSuccessful()) {
            try {
                // Any read failure is swallowed and gives null, the same result as a failed
                // request.
                data = response.body().bytes();
            } catch (Exception e) {}
        } else if (null != response) {
            response.close();
        }

        return data;
    }

    /**
     * The fields are package-private, so code outside com.renrafen.lib.net can pass an
     * ErrorMessage in but cannot read what was filled.
     */
    public static class ErrorMessage {
        public static final int ERROR_RESPONSE_NULL = -1;
        int errorCode;
        String errorMessage;
    }
}
