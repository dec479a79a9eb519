package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renrafen.lib.weatherdata.core.SDKContentProvider;
import com.renrafen.lib.weatherdata.core.SDKContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The user's units for temperature, wind, pressure, distance, rain and clock. They are kept in the
 * app's default preferences, shared with sibling apps through the SDKContentProvider, and each
 * change is told to the registered observers. Weather values convert from metric here.
 */
public class WeatherDataUnitManager {

    public interface ConfigChangeObserver {
        void onChangeSpeed(Context context, String unit, int index);

        void onChangeDistance(Context context, String unit, int index);

        void onChangePres(Context context, String unit, int index);

        void onChangePrec(Context context, String unit, int index);

        void onChangeTemp(Context context, String unit, int index);

        void onChangeClock(Context context, String unit, int index);
    }

    private static final String[] TEMP_UNITS = {"℃", "℉"};
    private static final String[] SPEED_UNITS = {"km/h", "mph", "m/s", "kt"};
    private static final String[] PRES_UNITS = {"mbar", "inHg", "mmHg", "kPa"};
    private static final String[] DISTANCE_UNITS = {"Km", "mile"};
    private static final String[] PREC_UNITS = {"mm", "in"};
    private static final String[] CLOCK_UNITS = {"24小时制", "12小时制"};

    private static final WeatherDataUnitManager sInstance = new WeatherDataUnitManager();

    private final List<ConfigChangeObserver> mObservers = new ArrayList<>();

    public static WeatherDataUnitManager getInstance() {
        return sInstance;
    }

    public static String[] getSpeedUnitNames() {
        return SPEED_UNITS.clone();
    }

    public static String[] getPresUnitNames() {
        return PRES_UNITS.clone();
    }

    public String getTempUnit() {
        return get(WeatherDataUnitUtil.TEMP_UNIT, TEMP_UNITS);
    }

    public void setTempUnit(String unit) {
        set(WeatherDataUnitUtil.TEMP_UNIT, TEMP_UNITS, unit, true);
    }

    public String getSpeedUnit() {
        return get(WeatherDataUnitUtil.SPEED_UNIT, SPEED_UNITS);
    }

    public void setSpeedUnit(String unit) {
        set(WeatherDataUnitUtil.SPEED_UNIT, SPEED_UNITS, unit, true);
    }

    public String getPresUnit() {
        return get(WeatherDataUnitUtil.PRES_UNIT, PRES_UNITS);
    }

    public void setPresUnit(String unit) {
        set(WeatherDataUnitUtil.PRES_UNIT, PRES_UNITS, unit, true);
    }

    public String getDistanceUnit() {
        return get(WeatherDataUnitUtil.DISTANCE_UNIT, DISTANCE_UNITS);
    }

    public void setDistanceUnit(String unit) {
        set(WeatherDataUnitUtil.DISTANCE_UNIT, DISTANCE_UNITS, unit, true);
    }

    public String getPrecUnit() {
        return get(WeatherDataUnitUtil.PREC_UNIT, PREC_UNITS);
    }

    public void setPrecUnit(String unit) {
        set(WeatherDataUnitUtil.PREC_UNIT, PREC_UNITS, unit, true);
    }

    public String getClockUnit() {
        return get(WeatherDataUnitUtil.CLOCK_UNIT, CLOCK_UNITS);
    }

    public void setClock24Unit(String unit) {
        set(WeatherDataUnitUtil.CLOCK_UNIT, CLOCK_UNITS, unit, true);
    }

    public boolean isClock24Unit() {
        return CLOCK_UNITS[0].equals(getClockUnit());
    }

    public synchronized void registerUnitObserver(Context context, ConfigChangeObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unregisterUnitObserver(Context context, ConfigChangeObserver observer) {
        mObservers.remove(observer);
    }

    /** Takes the units stored in the (main app's) provider, as after a sibling app changed them. */
    public void refreshWeatherUnit() {
        Context context = SDKContext.getContext();
        WeatherDataUnit unit = new SDKContentProvider.ContentProviderHelper(context).getUnitConfig(context);
        set(WeatherDataUnitUtil.TEMP_UNIT, TEMP_UNITS, unit.getTemp(), false);
        set(WeatherDataUnitUtil.SPEED_UNIT, SPEED_UNITS, unit.getSpeed(), false);
        set(WeatherDataUnitUtil.PRES_UNIT, PRES_UNITS, unit.getPres(), false);
        set(WeatherDataUnitUtil.DISTANCE_UNIT, DISTANCE_UNITS, unit.getDistance(), false);
        set(WeatherDataUnitUtil.PREC_UNIT, PREC_UNITS, unit.getPrec(), false);
        set(WeatherDataUnitUtil.CLOCK_UNIT, CLOCK_UNITS, unit.getClock(), false);
    }

    int showTemperature(double celsius) {
        return (int) Math.round(TEMP_UNITS[1].equals(getTempUnit()) ? celsius * 9 / 5 + 32 : celsius);
    }

    String showSpeed(double kmh) {
        int index = Arrays.asList(SPEED_UNITS).indexOf(getSpeedUnit());
        double[] factors = {1, 1 / 1.609344, 1 / 3.6, 1 / 1.852};
        return format(kmh * factors[Math.max(index, 0)], index == 2 ? 1 : 0);
    }

    String showPressure(double mbar) {
        int index = Arrays.asList(PRES_UNITS).indexOf(getPresUnit());
        double[] factors = {1, 0.02953, 0.750062, 0.1};
        return format(mbar * factors[Math.max(index, 0)], index == 1 ? 2 : index == 3 ? 1 : 0);
    }

    String showDistance(double km) {
        return format(DISTANCE_UNITS[1].equals(getDistanceUnit()) ? km / 1.609344 : km, 1);
    }

    private static String format(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    private String get(String key, String[] names) {
        return WeatherDataUnitUtil.get(SDKContext.getContext(), key, names[0]);
    }

    private void set(String key, String[] names, String unit, boolean share) {
        Context context = SDKContext.getContext();
        if (TextUtils.isEmpty(unit) || unit.equals(get(key, names))) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, unit).apply();
        int index = Arrays.asList(names).indexOf(unit);
        List<ConfigChangeObserver> observers;
        synchronized (this) {
            observers = new ArrayList<>(mObservers);
        }
        // Observers touch views: they hear it on the main thread, also when a sibling app's change
        // arrives through the provider on a binder thread.
        Runnable tell = () -> {
            for (ConfigChangeObserver observer : observers) {
                if (names == TEMP_UNITS) observer.onChangeTemp(context, unit, index);
                else if (names == SPEED_UNITS) observer.onChangeSpeed(context, unit, index);
                else if (names == PRES_UNITS) observer.onChangePres(context, unit, index);
                else if (names == DISTANCE_UNITS) observer.onChangeDistance(context, unit, index);
                else if (names == PREC_UNITS) observer.onChangePrec(context, unit, index);
                else observer.onChangeClock(context, unit, index);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) tell.run();
        else new Handler(Looper.getMainLooper()).post(tell);
        if (share) {
            WeatherDataUnit stored = new WeatherDataUnit();
            stored.setTemp(getTempUnit());
            stored.setSpeed(getSpeedUnit());
            stored.setPres(getPresUnit());
            stored.setDistance(getDistanceUnit());
            stored.setPrec(getPrecUnit());
            stored.setClock(getClockUnit());
            stored.setUpdateTime(System.currentTimeMillis());
            // Written at once: the provider reads the units back, so a later write must not pass it.
            new SDKContentProvider.ContentProviderHelper(context).updateUnitConfig(context, stored, false);
        }
    }
}
