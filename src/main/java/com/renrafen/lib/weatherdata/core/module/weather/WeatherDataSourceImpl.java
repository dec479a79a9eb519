/*
 * Fetches weather by walking the caller's Order. Each step takes the next source type, builds its
 * URL and query parameters from the CityData, makes a blocking GET, and parses the reply through
 * WeatherDataFactory. An empty reply or a null parse result recurses to the next source. Running
 * out of sources ends with null data and code 3. On success a second blocking request merges AQI
 * data when it returns text, and the result is then either returned or, in the callback path,
 * given sunrise, sunset and daylight fields and posted to the main thread.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

@Keep
class WeatherDataSourceImpl extends WeatherDataSource {

    @Override
    void getOnThread(Context context, CityData cityData, @NonNull WeatherDataSource.Order order, final IDataResult<WeatherData> callBack, Bundle extra) {
        // Each call consumes one source, so the recursion is at most the list size plus one deep.
        // Exhaustion is reported to the callback as code 3 with null data.
        if(!order.moveToNext()) {
            addAqi(context, 3, cityData, null, extra, callBack);
            return;
        }
        int sourceType = order.getType();
        String url = getDataUrl(sourceType);
        // The lid is sent only to the AMBER source, and only when positive (see getDataParams).
        long lid = cityData.getLId(context);
        Params params = getDataParams(context, cityData, sourceType, lid);

        LogUtil.logTime(context, SDKContext.class, "sourceType", sourceType + "");
        LogUtil.logTime(context, SDKContext.class, "url", url + "");
        LogUtil.logTime(context, SDKContext.class, "lid", lid + "");
        LogUtil.logTime(context, SDKContext.class, "lid——lat", cityData.lId.lat + "");
        LogUtil.logTime(context, SDKContext.class, "lid——lng", cityData.lId.lng + "");

        //this function is a block function
        String result = NetManager.getInstance().fastRequestString(context, url, Method.GET, null, params);

        if (TextUtils.isEmpty(result)) {//如果下载失败，使用其他地址再次下载
            // The same Order is passed on, so the retry uses the source after the one that failed.
            getOnThread(context, cityData, order, callBack, extra);
            return;
        }

        //创建对应WeatherData
        WeatherData weatherData = WeatherDataFactory.creatorData(context, cityData, sourceType, lid, result);
        if (weatherData == null) {//如果创建失败使用其他地址再次下载
            getOnThread(context, cityData, order, callBack, extra);
        } else {
            // Code -1 marks success; AQI data is merged before the callback is made.
            addAqi(context, -1, cityData, weatherData, extra, callBack);
        }
    }

    /**
     * 这里必定是在子线程操作
     */
    @Override
    WeatherData getOnThreadSync(Context context, CityData cityData, @NonNull WeatherDataSource.Order order, final Bundle extra) {
        if(!order.moveToNext()) {
            // With a null callback, onResult does nothing, so the caller simply gets null.
            addAqi(context, 3, cityData, null, extra, null);
            return null;
        }
        int sourceType = order.getType();
        String url = getDataUrl(sourceType);
        long lid = cityData.getLId(context);
        Params params = getDataParams(context, cityData, sourceType, lid);

        LogUtil.logTime(context, SDKContext.class, "sourceType", sourceType + "");
        LogUtil.logTime(context, SDKContext.class, "url", url + "");

        //this function is a block function
        String result = NetManager.getInstance().fastRequestString(context, url, Method.GET, null, params);

        if (TextUtils.isEmpty(result)) {//如果下载失败，使用其他地址再次下载
            return getOnThreadSync(context, cityData, order, extra);
        }

        //创建对应WeatherData
        WeatherData weatherData = WeatherDataFactory.creatorData(context, cityData, sourceType, lid, result);
        if (weatherData == null) {//如果创建失败使用其他地址再次下载
            return getOnThreadSync(context, cityData, order, extra);
        } else {
            return addAqiSync(context, -1, cityData, weatherData, extra);
        }
    }

    /**
     * 下载失败的数据直接回调，下载成功的数据加入AQI后回调
     */
    private void addAqi(Context context, final int code, CityData cityData, final WeatherData weatherData, final Bundle extra, IDataResult<WeatherData> callBack) {
        final WeatherData resultData = weatherData;
        if (weatherData == null) {//如果weatherData为空说明已经下载失败
            onResult(context, code, resultData, extra, callBack);
        } else {//如果没有为空说明已经下载成功
            String url = WeatherDataSource.AQI_DATA_URL;
            Params params = getAqiParams(context, cityData);

            //这里是一个阻塞方法
            String result = NetManager.getInstance().fastRequestString(context, url, Method.GET, null, params);

            //有AQI数据，添加数据后返回
            if (!TextUtils.isEmpty(result)) {
                // If the AQI request returns nothing, the weather data is still delivered with the
                // same code, just without AQI.
                WeatherDataFactory.addAqiData(context, weatherData, result);
            }
            onResult(context, code, weatherData, extra, callBack);
        }
    }

    /**
     * 下载失败的数据直接返回，下载成功的数据加入AQI后返回
     */
    private static WeatherData addAqiSync(Context context, final int code, CityData cityData, WeatherData weatherData, final Bundle extra) {
        if (weatherData == null) {//如果weatherData为空说明已经下载失败
            return null;
        } else {//如果没有为空说明已经下载成功
            String url = WeatherDataSource.AQI_DATA_URL;
            Params params = getAqiParams(context, cityData);

            //这里是一个阻塞方法
            String result = NetManager.getInstance().fastRequestString(context, url, Method.GET, null, params);

            //有AQI数据，添加数据后返回
            if (!TextUtils.isEmpty(result)) {
                WeatherDataFactory.addAqiData(context, weatherData, result);
            }
            return weatherData;
        }
    }

    /**
     * Sun fields are filled in only when a callback exists to receive them. The call is then
     * posted to the main looper, so callBack runs on the main thread even though this method runs
     * on a worker.
     */
    private void onResult(Context context, final int code, @Nullable final WeatherData data, @Nullable final Bundle extra, @Nullable final IDataResult<WeatherData> callBack) {
        if (callBack != null) {
            if (data != null) {
                long sunriseMills = 0;
                long sunsetMills = 0;
                long offsetMills = 0;
                if(data.dayForecast != null && data.dayForecast.size() > 0) {

                    WeatherData.Day today = data.dayForecast.get(0);
                    if(today != null) {
                        // Sunrise and sunset become offsets from today's gmtMills. For example,
                        // gmtMills 0 with gmtSunriseMills 21,600,000 and gmtSunsetMills 64,800,000
                        // gives 6 h and 18 h. Without a first day both stay 0, so no hour counts
                        // as light.
                        sunriseMills = today.gmtSunriseMills - today.gmtMills;
                        sunsetMills = today.gmtSunsetMills - today.gmtMills;
                        offsetMills = today.gmtOffsetMills;
                    }
                }

                if (data.currentConditions != null) {
                    data.currentConditions.sunRise = sunriseMills;
                    data.currentConditions.sunSet = sunsetMills;
                    data.currentConditions.gmtOffsetMills = offsetMills;
                }

                for (int i = 0; data.hourForecast != null && i < data.hourForecast.size(); i++) {
                    WeatherData.Hour hour = data.hourForecast.get(i);


                    // Takes off the hour's GMT offset and reduces the result to a time within one
                    // day, then compares it with today's offsets. For example, gmtMills 90,000,000
                    // with offset 0 leaves 3,600,000 (1 h); that is not between 6 h and 18 h, so
                    // isLight is false.
                    long sunMillis = (hour.gmtMills - hour.gmtOffsetMills) % DateUtils.DAY_IN_MILLIS;

                    hour.isLight = sunMillis > sunriseMills && sunMillis < sunsetMills;
                }

            }
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onResult(context, code, data, extra);
                }
            });
        }
    }


    /**
     * 获取数据的url地址
     */
    private String getDataUrl(@WeatherUrl int sourceType) {
        // Any type other than the three constants falls back to the AMBER URL.
        String url;
        if (sourceType == ACCU_WEATHER_DATA) {
            url = WeatherDataSource.ACCU_WEATHER_DATA_BASE_URL;
        } else if(sourceType == ACCU_WEATHER_DATA_ANOTHER){
            url = WeatherDataSource.ACCU_WEATHER_DATA_ANOTHER_BASE_URL;
        } else if(sourceType == AMBER_WEATHER_DATA) {
            url = WeatherDataSource.AMBER_WEATHER_DATA_BASE_URL;
        } else {
            //默认的数据源
            url = WeatherDataSource.AMBER_WEATHER_DATA_BASE_URL;
        }
        return url;
    }

    /**
     * AMBER requests carry lat, lon, lang, warning and, when positive, lid. Every other type gets
     * slat, slon, langid and metric=1. The language code comes from the device locale, such as en.
     * A null cityData gives empty parameters.
     */
    private Params getDataParams(Context context, CityData cityData, int sourceType, long lid) {
        Params params = Params.create();
        if(cityData != null) {
            if (sourceType == AMBER_WEATHER_DATA) {
                if(lid > 0) {
                    params.set("lid", String.valueOf(lid));
                }
                params.set("lat", String.valueOf(cityData.lat));
                params.set("lon", String.valueOf(cityData.lng));
                params.set("lang", context.getResources().getConfiguration().locale.getLanguage());
                params.set("warning", WeatherDataSource.OPEN_WARNING);
            } else {
                params.set("slat", String.valueOf(cityData.lat));
                params.set("slon", String.valueOf(cityData.lng));
                params.set("langid", context.getResources().getConfiguration().locale.getLanguage());
                params.set("metric", "1");
            }
        }
        return params;
    }

    /**
     * Sends the same coordinates as the weather request, under the names lat and lng.
     */
    private static Params getAqiParams(Context context, CityData cityData) {
        Params params = Params.create();
        if(cityData != null) {
            params.set("lat", String.valueOf(cityData.lat));
            params.set("lng", String.valueOf(cityData.lng));
        }
        return params;
    }


    /**
     * Inside this class the simple name Order means this nested copy, which is why the overrides
     * spell out WeatherDataSource.Order. Like that class, it keeps a cursor starting at -1 over a
     * copied list of type numbers.
     */
    public static class Order {
        private List<Integer> mList;
        private int index = -1;

        public Order() {
            mList = new ArrayList<>();
        }

        private Order(Order order) {
            if (order != null) {
                this.mList = new ArrayList<>(order.mList);
            } else {
                this.mList = new ArrayList<>();
            }
        }

        public Order(List<Integer> orders) {
            if (orders == null || orders.size() <= 0) {
                this.mList = new ArrayList<>();
            } else {
                this.mList = new ArrayList<>(orders);
            }
        }

        /**
         * The boxed value makes remove delete the matching value, not an index: a repeated type
         * moves to the end, and out-of-range types are dropped.
         */
        private void addOrderUrl(int type) {
            if (type >= 0 && type < ALL_URL.size()) {
                Integer value = type;
                if (mList.contains(value)) {
                    mList.remove(value);
                }
                mList.add(value);
            }
        }

        /**
         * 当前天气该调用哪个数据源的移动
         * @return 如果有值返回true
         */
        public boolean moveToNext() {
            // Must return true before getType or getUrl is called.
            index++;
            return index < mList.size();
        }

        /**
         * 获取当前天气所用数据源
         */
        public int getType() {
            return mList.get(index);
        }

        /**
         * 当前天气数据源的url
         */
        public String getUrl() {
            return ALL_URL.get(mList.get(index));
        }

        /**
         * The copy keeps the list but starts its cursor again at -1.
         */
        @Override
        public Order clone() {
            return new Order(this);
        }

        /**
         * build hands out the same Order each time, so later addOrder calls change it.
         */
        public static class OrderBuilder {
            private Order order = new Order();
            public OrderBuilder() {
                order = new Order();
            }

            public OrderBuilder addOrder(Integer weatherUrl) {
                order.addOrderUrl(weatherUrl);
                return this;
            }

            public Order build() {
                return order;
            }

            public static Order build(List<Integer> list) {
                return new Order(list);
            }
        }
    }
}
