/*
 * Defines the entry point for fetching a city's weather. The static get and getSync methods hand a
 * CityData and an Order to an implementation obtained through ImplUtil, and that implementation
 * tries the sources in the Order's sequence. An Order holds a list of source type numbers that
 * index ALL_URL, plus a cursor that moveToNext advances. The asynchronous get runs on a
 * ThreadPoolManager thread, while getSync runs on the caller's thread. Overloads without an Order
 * use the one from SDKContext.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.utils.ThreadPoolManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class WeatherDataSource {


    //数据源
    public static final int AMBER_WEATHER_DATA = 0;
    public static final int ACCU_WEATHER_DATA = 1;
    public static final int ACCU_WEATHER_DATA_ANOTHER = 2;

    /**
     * Source-only annotation that lets lint check an int argument is one of the three source
     * types; there is no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AMBER_WEATHER_DATA,ACCU_WEATHER_DATA,ACCU_WEATHER_DATA_ANOTHER})
    public @interface WeatherUrl {}

    //天气数据源列表
    final static List<String> ALL_URL = new ArrayList<>();
    //天气数据
    static String AMBER_WEATHER_DATA_BASE_URL = "http://w.ws.forecast-service.example/api/v1/weather";
    //accu天气数据
    static String ACCU_WEATHER_DATA_BASE_URL = "http://htc2.accu-weather.com/widget/htc2/weather-data.asp";
    //accu天气数据另一数据源
    static String ACCU_WEATHER_DATA_ANOTHER_BASE_URL = "http://accuwxturbo.accu-weather.com/widget/htc2/weather-data.asp";
    //Aqi数据
    final static String AQI_DATA_URL = "http://aqi.wd.forecast-service.example/query.php";


    /**
     * Value sent as the warning parameter on requests to the AMBER source.
     */
    final static String OPEN_WARNING = "1";

    static {
        // The order of these adds makes each type constant (0, 1, 2) the index of its own URL. The
        // string fields are set before this block runs because they are declared earlier in the
        // class.
        ALL_URL.add(AMBER_WEATHER_DATA_BASE_URL);
        ALL_URL.add(ACCU_WEATHER_DATA_BASE_URL);
        ALL_URL.add(ACCU_WEATHER_DATA_ANOTHER_BASE_URL);
    }



    /**
     * The cursor starts at -1, so moveToNext must return true before getType or getUrl is called,
     * or the list lookup throws IndexOutOfBoundsException. A fetch advances the Order it is given,
     * so a walked Order does not restart from its first source.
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

        /**
         * Copies the list, so later changes to the caller's list don't reach this Order. A null or
         * empty list gives an Order whose first moveToNext returns false.
         */
        public Order(List<Integer> orders) {
            if (orders == null || orders.size() <= 0) {
                this.mList = new ArrayList<>();
            } else {
                this.mList = new ArrayList<>(orders);
            }
        }

        /**
         * Types outside 0..ALL_URL.size()-1 are dropped. Boxing makes remove use the object
         * overload, so it deletes the value rather than an index, and a repeated type moves to the
         * end: adding 0, 1, 0 gives [1, 0].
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
         * Goes through the private constructor, not Object.clone, so the copy shares no list and
         * its cursor is back at -1.
         */
        @Override
        public Order clone() {
            return new Order(this);
        }

        /**
         * build returns the same Order every time, so addOrder calls made after build also change
         * Orders already returned.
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

    public static WeatherDataSource getInstance() {
        return ImplUtil.getInstance(WeatherDataSource.class);
    }

    public static final void get(final Context context, final CityData cityData, IDataResult<WeatherData> callBack, Bundle extra) {
        get(context, cityData, SDKContext.getInstance().getOrder(), callBack, extra);
    }

    public static final void get(final Context context, final CityData cityData, @NonNull final Order order, final IDataResult<WeatherData> callBack, final Bundle extra) {
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                WeatherDataSource.getInstance().getOnThread(context, cityData, order, callBack, extra);
            }
        });
    }

    public static final WeatherData getSync(Context context, CityData cityData, Bundle extra) {
        return getSync(context, cityData, SDKContext.getInstance().getOrder(), extra);
    }

    /**
     * Each source tried costs a blocking network request, so this must run off the main thread.
     */
    public static final WeatherData getSync(Context context, CityData cityData, @NonNull Order order, Bundle extra) {
        return getInstance().getOnThreadSync(context, cityData, order, extra);
    }

    @Deprecated
    public static final void getSync(Context context, CityData cityData, IDataResult<WeatherData> callBack, Bundle extra) {
        getSync(context, cityData, SDKContext.getInstance().getOrder(), callBack, extra);
    }

    /**
     * Despite the name, this delivers through callBack: the work blocks the caller's thread, and
     * the callback is posted to the main looper.
     */
    @Deprecated
    public static final void getSync(Context context, CityData cityData, @NonNull Order order, IDataResult<WeatherData> callBack, Bundle extra) {
        getInstance().getOnThread(context, cityData, order, callBack, extra);
    }

    abstract void getOnThread(Context context, CityData cityData, @NonNull Order order, final IDataResult<WeatherData> callBack, final Bundle extra);

    abstract WeatherData getOnThreadSync(final Context context, final CityData cityData, @NonNull Order order, final Bundle extra);
}
