/*
 * Implements the city weather manager on top of the SDK content provider. Each Sync method runs on
 * the calling thread through a new SDKContentProvider.ContentProviderHelper, and most callback
 * variants run that Sync work on ThreadPoolManager and post the IDataResult to the UI thread.
 * Updates can first resolve a new geo location for the auto-location city, then fetch weather from
 * WeatherDataSource and write each step back. A ContentObserver on the main provider's data URI
 * turns insert, delete and update notifications into calls on registered CityWeatherObserver
 * instances. Before most provider access, a one-time migration copies a city list from a
 * preferences file into the provider.
 */
package com.renrafen.lib.weatherdata.core.module.cityWeather;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;
import com.renrafen.lib.weatherdata.core.SDKContentProvider;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.db.CityWeatherMiddleware;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataSource;
import com.renrafen.lib.weatherdata.geo.GeoCallback;
import com.renrafen.lib.weatherdata.geo.GeoLocation;
import com.renrafen.lib.weatherdata.geo.GeoLocationManager;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.utils.LogUtil;
import com.renrafen.lib.weatherdata.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result codes passed to IDataResult: -1 means success and 1 means a null or empty result. The
 * update paths add 1024 for a null update request, 1025 for a failed location lookup and 1026 for
 * a failed weather fetch.
 */
@Keep
class CityWeatherManagerImpl extends CityWeatherManager {

    /**
     * In-memory flag so tryMigrateData stops consulting preferences after its first call in this
     * process; it is read and written only under MIGRATED_LOCK.
     */
    private boolean isMigrated = false;
    private final Object MIGRATED_LOCK = new Object();

    /**
     * Registered observers, guarded by this instance's monitor: register, unregister and
     * notifyChange are all synchronized, and registration rejects duplicates so each observer is
     * called once per change.
     */
    private List<CityWeatherObserver> mObservers = new ArrayList<>();

    /**
     * Field initializers, including mContentObserver, run before this body, so the observer exists
     * when resetMianApp registers it. Its new Handler() binds to the constructing thread's Looper,
     * so the instance must be built on a Looper thread and onChange is delivered on that thread.
     */
    private CityWeatherManagerImpl() {
        resetMianApp(false);
        // tryMigrateData reads this object on first use and drops it once migration is known to be
        // done.
        mOldDataDB = new OldDataDB(SDKContext.getContext());
    }

    @Override
    public final boolean setCurrentCityWeatherSync(CityWeather cityWeather) {
        // Migration runs even when the argument is null, so a first call with null still copies
        // the stored list.
        tryMigrateData(SDKContext.getContext());
        if (cityWeather == null) {
            return false;
        }
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        return helper.setCurrentCityWeather(SDKContext.getContext(), cityWeather);
    }

    @Override
    public final void setCurrentCityWeather(final CityWeather cityWeather, final IDataResult<CityWeather> result) {
        // The store and a re-read both run on one pool thread; the callback receives the current
        // city as read back from the provider, not the argument, so it shows what the provider now
        // holds.
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                // Goes through the Sync method, so migration also happens on the pool thread.
                final boolean resultB = setCurrentCityWeatherSync(cityWeather);
                if (result != null) {
                    final CityWeather currentCityWeather = getCurrentCityWeatherSync();
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful store maps to -1, a refused or null one to 1.
                            result.onResult(SDKContext.getContext(), resultB ? -1 : 1, currentCityWeather, null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final CityWeather getCurrentCityWeatherSync() {
        tryMigrateData(SDKContext.getContext());
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        return helper.findCurrentCityWeather(SDKContext.getContext());
    }

    @Override
    public final void getCurrentCityWeather(final IDataResult<CityWeather> iDataResult) {
        // With no callback there is nothing to deliver, so no background work is scheduled at all.
        if (iDataResult == null) {
            return;
        }
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                final CityWeather cityWeather = getCurrentCityWeatherSync();
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null lookup is reported as 1 with a null payload, a found city as -1.
                        iDataResult.onResult(SDKContext.getContext(), cityWeather == null ? 1 : -1, cityWeather, null);
                    }
                });
            }
        });
    }

    @Override
    public final CityWeather getLocationCityWeatherSync() {
        tryMigrateData(SDKContext.getContext());
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        return helper.findLocationCityWeather(SDKContext.getContext());
    }

    @Override
    public final void getLocationCityWeather(final IDataResult<CityWeather> iDataResult) {
        if (iDataResult == null) {
            return;
        }
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                final CityWeather cityWeather = getLocationCityWeatherSync();
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iDataResult.onResult(SDKContext.getContext(), cityWeather == null ? 1 : -1, cityWeather, null);
                    }
                });
            }
        });
    }

    @Override
    public final List<CityWeather> getAllCityWeathersSync() {
        tryMigrateData(SDKContext.getContext());
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        return helper.findAllCityWeathers(SDKContext.getContext());
    }

    @Override
    public final void getAllCityWeathers(final IDataResult<List<CityWeather>> iDataResult) {
        if (iDataResult == null) {
            return;
        }
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                final List<CityWeather> lists = getAllCityWeathersSync();
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list counts as failure (code 1), but the list itself is still
                        // passed on, so the callback gets the empty list rather than null when the
                        // provider returns one.
                        iDataResult.onResult(SDKContext.getContext(), lists == null || lists.isEmpty() ? 1 : -1, lists, null);
                    }
                });
            }
        });
    }

    @Override
    public final CityWeather getCityWeathersByIdSync(int id) {
        tryMigrateData(SDKContext.getContext());
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        return helper.findCityWeatherByCityID(SDKContext.getContext(), id);
    }

    @Override
    public final void getCityWeathersById(final int id, final IDataResult<CityWeather> iDataResult) {
        if (iDataResult == null) {
            return;
        }
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                final CityWeather cityWeather = getCityWeathersByIdSync(id);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iDataResult.onResult(SDKContext.getContext(), cityWeather == null ? 1 : -1, cityWeather, null);
                    }
                });
            }
        });
    }

    @Override
    public final CityWeather addCityWeatherSync(CityData cityData) {
        // Delegates without refreshing weather, so the city is stored with whatever weatherData it
        // already carries.
        return addCityWeatherSync(cityData, false);
    }

    @Override
    public final CityWeather addCityWeatherSync(CityData cityData, boolean refreshWeather) {
        return addCityWeatherSync(new CityWeather(cityData), refreshWeather);
    }

    @Override
    public final CityWeather addCityWeatherSync(CityWeather cityWeather) {
        return addCityWeatherSync(cityWeather, false);
    }

    @Override
    public final CityWeather addCityWeatherSync(CityWeather cityWeather, boolean refreshWeather) {
        // Migration comes first, so any migrated rows are in the provider before this row is
        // added.
        tryMigrateData(SDKContext.getContext());
        if (cityWeather == null) {
            return null;
        }
        // Overwrites the id on the caller's own object, so the provider receives -1 here and the
        // caller sees the change afterwards.
        cityWeather.cityId = -1;
        // When a refresh is asked for, weather is fetched synchronously on this thread; if the
        // fetch returns null the flag drops to false, the provider is told no new weather came
        // with this add, and the city is still added with its old weatherData.
        if (refreshWeather) {
            WeatherData weatherData = WeatherDataSource.getSync(SDKContext.getContext(), cityWeather.cityData, null);
            if (weatherData != null) {
                cityWeather.weatherData = weatherData;
            } else {
                refreshWeather = false;
            }
        }
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        return helper.addCityWeather(SDKContext.getContext(), cityWeather, refreshWeather);
    }

    @Override
    public final void addCityWeather(CityData cityData, IDataResult<CityWeather> cityWeatherIDataResult) {
        addCityWeather(cityData, false, cityWeatherIDataResult);
    }

    @Override
    public final void addCityWeather(CityData cityData, boolean refreshWeather, IDataResult<CityWeather> cityWeatherIDataResult) {
        // A null CityData fails at once with code 1, invoked directly on the calling thread rather
        // than posted to the UI thread.
        if (cityData == null) {
            if (cityWeatherIDataResult != null) {
                cityWeatherIDataResult.onResult(SDKContext.getContext(), 1, null, null);
            }
            return;
        }
        addCityWeather(new CityWeather(cityData), refreshWeather, cityWeatherIDataResult);
    }

    @Override
    public final void addCityWeather(final CityWeather cityWeather, final IDataResult<CityWeather> iDataResult) {
        if (cityWeather == null) {
            if (iDataResult != null) {
                iDataResult.onResult(SDKContext.getContext(), 1, null, null);
            }
            return;
        }
        // Uses the one-argument sync add, so this path never refreshes weather; the overload with
        // refreshWeather is the one that can.
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                final CityWeather result = addCityWeatherSync(cityWeather);
                if (iDataResult != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iDataResult.onResult(SDKContext.getContext(), result == null ? 1
                                    : -1, result, null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void addCityWeather(final CityWeather cityWeather, final boolean refreshWeather, final IDataResult<CityWeather> iDataResult) {
        if (cityWeather == null) {
            if (iDataResult != null) {
                iDataResult.onResult(SDKContext.getContext(), 1, null, null);
            }
            return;
        }
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                // Same as the overload above except that refreshWeather is forwarded to the sync
                // add.
                final CityWeather result = addCityWeatherSync(cityWeather, refreshWeather);
                if (iDataResult != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iDataResult.onResult(SDKContext.getContext(), result == null ? 1
                                    : -1, result, null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final CityWeather deleteCityWeatherSync(CityWeather cityWeather) {
        tryMigrateData(SDKContext.getContext());
        // Null and the auto-location city both return null before the provider is touched, which
        // the callback variants report as 1.
        if (cityWeather == null || cityWeather.isAutoLocationCity()) {
            return null;
        }
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        return helper.deleteCityWeather(SDKContext.getContext(), cityWeather);
    }

    @Override
    public final CityWeather deleteCityWeatherByIdSync(int cityId) {
        // Negative ids are rejected before migration runs; otherwise a CityWeather stub carrying
        // only the id is built, and the auto-location check in deleteCityWeatherSync is made on
        // that stub, not on the stored row.
        if (cityId < 0) {
            return null;
        }
        CityWeather cityWeather = new CityWeather();
        cityWeather.cityId = cityId;
        return deleteCityWeatherSync(cityWeather);
    }

    @Override
    public final void deleteCityWeather(final CityWeather cityWeather, final IDataResult<CityWeather> cityWeatherIDataResult) {
        if (cityWeather == null) {
            if (cityWeatherIDataResult != null) {
                cityWeatherIDataResult.onResult(SDKContext.getContext(), 1, null, null);
            }
            return;
        }
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                final CityWeather result = deleteCityWeatherSync(cityWeather);
                if (cityWeatherIDataResult != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The code follows the provider's return value, but the payload is the
                            // object that was passed in, which for deleteCityWeatherById is the
                            // id-only stub.
                            cityWeatherIDataResult.onResult(SDKContext.getContext(), result == null ? 1
                                    : -1, cityWeather, null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void deleteCityWeatherById(int cityId, IDataResult<CityWeather> cityWeatherIDataResult) {
        // Negative ids fail immediately on the calling thread with code 1; valid ids take the same
        // background path as deleteCityWeather.
        if (cityId < 0) {
            if (cityWeatherIDataResult != null) {
                cityWeatherIDataResult.onResult(SDKContext.getContext(), 1, null, null);
            }
            return;
        }
        CityWeather cityWeather = new CityWeather();
        cityWeather.cityId = cityId;
        deleteCityWeather(cityWeather, cityWeatherIDataResult);
    }

    @Override
    public final CityWeather updateLocationCityWeatherSync() {
        return updateLocationCityWeatherSync(true);
    }

    @Override
    public final CityWeather updateLocationCityWeatherSync(boolean refreshWeather) {
        // Starts from the stored auto-location entry; if there is none, a blank CityWeather around
        // a new CityData goes on to the update, which falls back to it when its id finds no row.
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        CityWeather cityWeather = helper.findLocationCityWeather(SDKContext.getContext());
        if (cityWeather == null) {
            cityWeather = new CityWeather(new CityData(SDKContext.getContext()));
        }
        // This overload chain ends in updateCityWeatherInnerSync with refreshLocation true and
        // source "unknown".
        return updateCityWeatherSync(cityWeather, refreshWeather);
    }

    @Override
    public final void updateLocationCityWeather() {
        updateLocationCityWeather(true);
    }

    @Override
    public final void updateLocationCityWeather(boolean refreshWeather) {
        updateLocationCityWeather(refreshWeather, null);
    }

    @Override
    public final void updateLocationCityWeather(boolean refreshWeather, IDataResult<CityWeather> result) {
        // "unknown" is the default source tag handed to GeoLocationManager when the caller gives
        // none.
        updateLocationCityWeather(refreshWeather, result, "unknown");
    }

    @Override
    public final void updateLocationCityWeather(final boolean refreshWeather, final IDataResult<CityWeather> result, final String source) {
        // The lookup and the start of the update run on one pool thread; updateCityWeatherInner
        // then continues inside the location and weather callbacks and posts its result to the UI
        // thread.
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
                CityWeather cityWeather = helper.findLocationCityWeather(SDKContext.getContext());
                if (cityWeather == null) {
                    cityWeather = new CityWeather(new CityData(SDKContext.getContext()));
                }
                // refreshLocation is forced to true, so an auto-location entry asks for a new geo
                // location here.
                updateCityWeatherInner(cityWeather, true, refreshWeather, result, source);
            }
        });
    }

    @Override
    public final CityWeather updateCurrentCityWeatherSync() {
        return updateCurrentCityWeatherSync(true);
    }

    @Override
    public final CityWeather updateCurrentCityWeatherSync(boolean refreshWeather) {
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        // Same as the location variant but seeded from the entry the provider marks as current;
        // that city is re-located only if it is the auto-location one.
        CityWeather cityWeather = helper.findCurrentCityWeather(SDKContext.getContext());
        if (cityWeather == null) {
            cityWeather = new CityWeather(new CityData(SDKContext.getContext()));
        }
        return updateCityWeatherSync(cityWeather, refreshWeather);
    }

    @Override
    public final void updateCurrentCityWeather() {
        updateCurrentCityWeather(true);
    }

    @Override
    public final void updateCurrentCityWeather(boolean refreshWeather) {
        updateCurrentCityWeather(refreshWeather, null);
    }

    @Override
    public final void updateCurrentCityWeather(boolean refreshWeather, IDataResult<CityWeather> iDataResult) {
        updateCurrentCityWeather(refreshWeather, iDataResult, "unknown");
    }

    @Override
    public final void updateCurrentCityWeather(final boolean refreshWeather, final IDataResult<CityWeather> iDataResult, final String source) {
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
                CityWeather cityWeather = helper.findCurrentCityWeather(SDKContext.getContext());
                if (cityWeather == null) {
                    cityWeather = new CityWeather(new CityData(SDKContext.getContext()));
                }
                updateCityWeatherInner(cityWeather, true, refreshWeather, iDataResult, source);
            }
        });

    }

    @Override
    public final CityWeather updateCityWeatherSync(CityWeather cityWeatherUpdate) {
        // The one-argument form refreshes weather, unlike the short forms of addCityWeatherSync,
        // which do not.
        return updateCityWeatherSync(cityWeatherUpdate, true);
    }

    @Override
    public final CityWeather updateCityWeatherByIdSync(int cityId) {
        CityWeather cityWeather = new CityWeather();
        cityWeather.cityId = cityId;
        return updateCityWeatherSync(cityWeather, true);
    }

    @Override
    public final CityWeather updateCityWeatherSync(CityWeather cityWeatherUpdate, boolean refreshWeather) {
        return updateCityWeatherSync(cityWeatherUpdate, refreshWeather, "unknown");
    }

    @Override
    public final CityWeather updateCityWeatherSync(CityWeather cityWeatherUpdate, boolean refreshWeather, String source) {
        // Every overload without a refreshLocation parameter passes true for it.
        return updateCityWeatherSync(cityWeatherUpdate, true, refreshWeather, source);
    }

    @Override
    public CityWeather updateCityWeatherSync(CityWeather cityWeatherUpdate, boolean refreshLocation, boolean refreshWeather, String source) {
        return updateCityWeatherInnerSync(cityWeatherUpdate, refreshLocation, refreshWeather, source);
    }

    @Override
    public final CityWeather updateCityWeatherByIdSync(int cityId, boolean refreshWeather) {
        CityWeather cityWeather = new CityWeather();
        cityWeather.cityId = cityId;
        return updateCityWeatherSync(cityWeather, refreshWeather);
    }

    @Override
    public final void updateCityWeatherById(int cityId) {
        CityWeather cityWeather = new CityWeather();
        cityWeather.cityId = cityId;
        updateCityWeather(cityWeather, true);
    }

    @Override
    public final void updateCityWeatherById(int cityId, boolean refreshWeather) {
        CityWeather cityWeather = new CityWeather();
        cityWeather.cityId = cityId;
        updateCityWeather(cityWeather, refreshWeather);
    }

    @Override
    public final void updateCityWeather(final CityWeather cityWeatherUpdate) {
        updateCityWeather(cityWeatherUpdate, true);
    }

    @Override
    public final void updateCityWeather(final CityWeather cityWeatherUpdate, boolean refreshWeather) {
        updateCityWeather(cityWeatherUpdate, refreshWeather, null);
    }

    @Override
    public final void updateCityWeather(final CityWeather cityWeatherUpdate, boolean refreshWeather, IDataResult<CityWeather> iDataResult) {
        updateCityWeather(cityWeatherUpdate, refreshWeather, iDataResult, "unknown");
    }

    @Override
    public final void updateCityWeather(final CityWeather cityWeatherUpdate, boolean refreshWeather, IDataResult<CityWeather> iDataResult, String source) {
        updateCityWeather(cityWeatherUpdate, true, refreshWeather, iDataResult, source);
    }

    @Override
    public void updateCityWeather(final CityWeather cityWeatherUpdate, final boolean refreshLocation,
                                  final boolean refreshWeather, final IDataResult<CityWeather> iDataResult, final String source) {
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                updateCityWeatherInner(cityWeatherUpdate, refreshLocation, refreshWeather, iDataResult, source);

            }
        });
    }

    @Override
    public final void updateCityWeatherById(final int cityId, final boolean refreshWeather, final IDataResult<CityWeather> iDataResult) {
        // Builds the stub on a pool thread and then calls updateCityWeather, which schedules the
        // real work as a second pool task.
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                CityWeather cityWeather = new CityWeather();
                cityWeather.cityId = cityId;
                updateCityWeather(cityWeather, refreshWeather, iDataResult);
            }
        });
    }

    /**
     * Asynchronous counterpart of updateCityWeatherInnerSync: it loads the stored row by cityId
     * and fills in missing parts. It then either re-locates the auto-location city and optionally
     * fetches weather, or fetches weather directly, saving results through the shared helper. With
     * a callback, each outcome is posted to the UI thread: -1 on success, 1024 for a null request,
     * 1025 when location fails, 1026 when weather fails.
     */
    private void updateCityWeatherInner(CityWeather cityWeatherUpdate, boolean refreshLocation, final boolean refreshWeather,
                                        final IDataResult<CityWeather> result, String source) {
        tryMigrateData(SDKContext.getContext());
        if (cityWeatherUpdate == null) {
            if (result != null) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(SDKContext.getContext(), 1024, null, null);
                    }
                });
            }
            return;
        }

        final SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        // The stored row takes priority over the caller's object, which is used only when the id
        // has no row, so fields the caller set on an existing city are not carried over.
        CityWeather cityWeather = helper.findCityWeatherByCityID(SDKContext.getContext(), cityWeatherUpdate.cityId);
        if (cityWeather == null) {
            cityWeather = cityWeatherUpdate;
        }
        // Defaults are filled in so the location and weather steps below can write into cityData
        // and weatherData without null checks.
        if (cityWeather.cityData == null) {
            cityWeather.cityData = new CityData(SDKContext.getContext());
        }
        if (cityWeather.weatherData == null) {
            cityWeather.weatherData = new WeatherData(SDKContext.getContext());
        }
        // Only the auto-location city with refreshLocation set goes through the geo lookup; every
        // other case, including the auto-location city with refreshLocation false, goes straight
        // to the weather fetch.
        if (cityWeather.isAutoLocationCity() && refreshLocation) {
            final CityWeather weather = cityWeather;
            GeoLocationManager.getInstance().getGeoLocationAsync(source, new GeoCallback() {
                @Override
                public void onSuccess(GeoLocation geoLocation) {
                    weather.cityData.cityName = geoLocation.getCityName();
                    weather.cityData.longName = geoLocation.getLongName();
                    weather.cityData.showAddressName = geoLocation.getShownAddressName();
                    weather.cityData.lastUpdateTimeMills = System.currentTimeMillis();
                    weather.cityData.lat = geoLocation.getLatitude();
                    weather.cityData.lng = geoLocation.getLongitude();
                    // The new location is saved before the weather request, so the city data
                    // survives even if the weather fetch then fails.
                    helper.updateCityWeather(SDKContext.getContext(), weather, true, false, false);
                    if (refreshWeather) {
                        WeatherDataSource.get(SDKContext.getContext(), weather.cityData, new IDataResult<WeatherData>() {
                            @Override
                            public void onResult(final Context context, int code, WeatherData data, Bundle extra) {
                                // Success needs both code -1 and non-null data; anything else
                                // takes the failure branch.
                                if (code == -1 && data != null) {
                                    weather.weatherData = data;
                                    // Fills a missing location id (zero or less) from the lId that
                                    // came with the weather response.
                                    if (weather.cityData.getLId(context) <= 0) {
                                        if (weather.weatherData != null && weather.weatherData.lId != null) {
                                            weather.cityData.trySetLid(weather.weatherData.lId);
                                        }
                                    }
                                    // The second save carries the weather, with the flags reversed
                                    // from the city-data save above.
                                    helper.updateCityWeather(context, weather, false, true, false);

                                    if (result != null) {
                                        ThreadUtil.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                result.onResult(context, -1, weather, new Bundle());
                                            }
                                        });
                                    }
                                } else {
                                    // On weather failure the city data is saved again and the
                                    // callback gets 1026 with the new location but the previous
                                    // weatherData.
                                    helper.updateCityWeather(context, weather, true, false, false);
                                    if (result != null) {
                                        ThreadUtil.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                result.onResult(context, 1026, weather, new Bundle());
                                            }
                                        });
                                    }
                                }
                            }
                        }, null);
                    } else {
                        if (result != null) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    result.onResult(SDKContext.getContext(), -1, weather, new Bundle());
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (result != null) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A location failure leaves the row untouched and reports 1025
                                // with the entry as it was loaded.
                                result.onResult(SDKContext.getContext(), 1025, weather, new Bundle());
                            }
                        });
                    }
                }

                // Left empty; all reporting happens in onSuccess and onError.
                @Override
                public void onComplete() {

                }
            });
        } else {
            final CityWeather weather = cityWeather;
            // Weather is fetched here whether or not refreshWeather is set, and nothing is saved
            // when the fetch fails.
            WeatherDataSource.get(SDKContext.getContext(), cityWeather.cityData, new IDataResult<WeatherData>() {
                @Override
                public void onResult(final Context context, int code, WeatherData data, Bundle extra) {
                    if (code == -1 && data != null) {
                        weather.weatherData = data;
                        if (weather.cityData.getLId(context) > 0) {
                            if (weather.weatherData != null && weather.weatherData.lId != null) {
                                weather.cityData.trySetLid(weather.weatherData.lId);
                            }
                        }
                        helper.updateCityWeather(context, weather, false, true, false);

                        if (result != null) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    result.onResult(context, -1, weather, null);
                                }
                            });
                        }
                    } else {
                        if (result != null) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Failure is reported with the row as loaded, since
                                    // weatherData is replaced only on success.
                                    result.onResult(context, 1026, weather, null);
                                }
                            });
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * Blocking version of the update: it returns the provider's result of the last save, or null
     * when the request is null, the location has no coordinates, or a needed weather fetch returns
     * null.
     */
    private CityWeather updateCityWeatherInnerSync(CityWeather cityWeatherUpdate, boolean refreshLocation, boolean refreshWeather, String source) {
        tryMigrateData(SDKContext.getContext());
        if (cityWeatherUpdate == null) {
            return null;
        }

        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(SDKContext.getContext());
        CityWeather cityWeather = helper.findCityWeatherByCityID(SDKContext.getContext(), cityWeatherUpdate.cityId);
        if (cityWeather == null) {
            cityWeather = cityWeatherUpdate;
        }
        if (cityWeather.cityData == null) {
            cityWeather.cityData = new CityData(SDKContext.getContext());
        }
        if (cityWeather.weatherData == null) {
            cityWeather.weatherData = new WeatherData(SDKContext.getContext());
        }
        if (cityWeather.isAutoLocationCity() && refreshLocation) {
            GeoLocation geoLocation = GeoLocationManager.getInstance().getGeoLocation(source);
            // A missing location, or one without lat/lng, returns null before any write, so the
            // stored row keeps its old location.
            if (geoLocation == null || !geoLocation.hadLatLng()) {
                return null;
            }

            cityWeather.cityData.cityName = geoLocation.getCityName();
            cityWeather.cityData.longName = geoLocation.getLongName();
            cityWeather.cityData.showAddressName = geoLocation.getShownAddressName();
            cityWeather.cityData.lastUpdateTimeMills = System.currentTimeMillis();
            cityWeather.cityData.lat = geoLocation.getLatitude();
            cityWeather.cityData.lng = geoLocation.getLongitude();

            // City data is saved first; if weather is not requested, this result is what gets
            // returned.
            CityWeather weather = helper.updateCityWeather(SDKContext.getContext(), cityWeather, true, false, false);
            if (refreshWeather) {
                WeatherData weatherData = WeatherDataSource.getSync(SDKContext.getContext(), cityWeather.cityData, null);
                // A null weather fetch returns null even though the new location has already been
                // saved above.
                if (weatherData == null) {
                    return null;
                }
                cityWeather.weatherData = weatherData;
                if (cityWeather.cityData.getLId(null) > 0) {
                    if (cityWeather.weatherData != null && cityWeather.weatherData.lId != null) {
                        cityWeather.cityData.trySetLid(cityWeather.weatherData.lId);
                    }
                }
                weather = helper.updateCityWeather(SDKContext.getContext(), cityWeather, false, true, false);
            }
            return weather;
        } else {
            // As in the async path, weather is fetched whether or not refreshWeather is set.
            WeatherData weatherData = WeatherDataSource.getSync(SDKContext.getContext(), cityWeather.cityData, null);
            cityWeather.weatherData = weatherData;
            if (weatherData == null) {
                return null;
            }
            cityWeather.weatherData = weatherData;
            if (cityWeather.cityData.getLId(null) > 0) {
                if (cityWeather.weatherData != null && cityWeather.weatherData.lId != null) {
                    cityWeather.cityData.trySetLid(cityWeather.weatherData.lId);
                }
            }
            // Reached only with fresh weather, so this save carries the new weatherData.
            return helper.updateCityWeather(SDKContext.getContext(), cityWeather, false, true, false);
        }
    }

    @Override
    public synchronized void resetMianApp(boolean unregister) {
        // Unregistering first keeps the same observer from being registered twice when the main
        // app is reset; the constructor passes false because nothing is registered yet.
        if (unregister) {
            SDKContext.getContext().getContentResolver().unregisterContentObserver(mContentObserver);
        }
        Uri mainDataUri = SDKContentProvider.ContentProviderUriUtil.getInstance(SDKContext.getContext()).getMainContentProviderConfig().mDataObserverUri;
        // Watches the main provider's data URI with notifyForDescendants set, so changes on URIs
        // beneath it also reach onChange.
        SDKContext.getContext().getContentResolver().registerContentObserver(mainDataUri, true, mContentObserver);
    }

    @Override
    public synchronized void registerCityWeatherObserver(Context context, CityWeatherObserver cityWeatherObserver) {
        // Null and already registered observers are ignored; the Context argument is not used.
        if (cityWeatherObserver != null && !mObservers.contains(cityWeatherObserver)) {
            mObservers.add(cityWeatherObserver);
        }
    }

    @Override
    public synchronized void unregisterCityWeatherObserver(Context context, CityWeatherObserver cityWeatherObserver) {
        // Removing a null or unregistered observer changes nothing.
        if (cityWeatherObserver != null && mObservers.contains(cityWeatherObserver)) {
            mObservers.remove(cityWeatherObserver);
        }
    }

    /**
     * Translates provider notifications into notifyChange calls: data type 1 is a city change and
     * 2 a weather change; op type 1 is insert, 2 delete and 3 update. The id comes from the URI's
     * trailing number.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            super.onChange(selfChange, uri);
            if (uri != null) {
                String uriPath = uri.getPath();
                // parseId reads the last path segment as a long, which is narrowed to int here.
                final int id = (int) ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(uriPath)) {
                    if (uriPath.contains("CityWeather/insert")) {
                        // Inserts with an id of zero or less are dropped, while deletes are
                        // forwarded with any id.
                        if (id > 0) {
                            notifyChange(SDKContext.getContext(), 1, 1, id);
                        }
                    } else if (uriPath.contains("CityWeather/delete")) {
                        notifyChange(SDKContext.getContext(), 1, 2, id);
                    } else if (uriPath.contains("CityWeather/update")) {
                        // id -1: city change of all cities; other negative ids: city change of -id; positive ids: weather change
                        if (id == -1) {
                            // For example, a path ending in -7 sends a city update for id 7, -1
                            // sends one with id 0, and 12 sends a weather update for city 12.
                            notifyChange(SDKContext.getContext(), 1, 3, 0);
                        } else if (id < 0) {
                            notifyChange(SDKContext.getContext(), 1, 3, -id);
                        } else {
                            notifyChange(SDKContext.getContext(), 2, 3, id);
                        }
                    }
                }
            }
        }
    };

    /**
     * Reads the full list on every call, before checking whether anyone is listening, then looks
     * up the changed city by comparing against an id-only stub; when no entry equals the stub,
     * observers receive the stub itself.
     */
    private synchronized void notifyChange(final Context context, final int dataType, final int opType, final int id) {
        LogUtil.logText(CityWeatherManager.class.getSimpleName(), "notifyChange", "data:" + dataType, "op:" + opType, "id:" + id);
        List<CityWeather> cityWeathers = getAllCityWeathersSync();
        CityWeather cityWeather = new CityWeather();
        cityWeather.cityId = id;
        if (cityWeathers.contains(cityWeather)) {
            cityWeather = cityWeathers.get(cityWeathers.indexOf(cityWeather));
        }
        if (mObservers == null || mObservers.size() <= 0) {
            return;
        }

        boolean isWeatherChane = dataType == 2;

        final CityWeather weatherChange = cityWeather;
        // A warning is offered only for weather changes to a city with no stored warning info.
        // needWarning is computed once before the loop, so every observer in this pass is asked,
        // and the info is recorded whenever one of them returns true; later calls check it through
        // hadCityWarningInfo.
        boolean hadWaringInfo = WarningDB.getInstance(context).hadCityWarningInfo(context, weatherChange);
        final boolean needWarning = isWeatherChane && !hadWaringInfo;
        for (CityWeatherObserver observer : mObservers) {
            // Each observer gets the generic callback first, then the city-specific or
            // weather-specific one.
            observer.onCityWeatherChange(context, cityWeathers, dataType, opType, weatherChange);
            if (dataType == 1) {
                observer.onCityChange(context, cityWeathers, opType, weatherChange);
            }
            if (dataType == 2) {
                observer.onWeatherChange(context, cityWeathers, opType, weatherChange);
                if (needWarning && observer.onWeatherWarning(context, weatherChange)) {
                    WarningDB.getInstance(context).setCityWarningInfo(context, weatherChange);
                }
            }
        }
    }

    // Copies the city list kept by the old preferences into the content provider, once
    private void tryMigrateData(Context context) {
        // The whole migration, inserts included, runs under MIGRATED_LOCK, so other threads
        // entering a Sync method wait until migrated rows are in the provider before they read.
        synchronized (MIGRATED_LOCK) {
            // Once isMigrated is true the check stops before reading mOldDataDB, so the field is
            // never dereferenced after it is set to null here.
            if (isMigrated || mOldDataDB.isMigrated(context)) {
                isMigrated = true;
                mOldDataDB = null;
                return;
            }

            // The stored flag is set before the list is read, so if parsing fails or an insert
            // throws, migration is not attempted again.
            mOldDataDB.setMigrate(context);
            isMigrated = true;

            List<CityWeather> cityWeathers = mOldDataDB.getAllCityWeathers(context);
            // No stored list, an unparsable one (getAllCityWeathers returns null) or an empty one
            // ends migration with nothing inserted.
            if (cityWeathers == null || cityWeathers.size() == 0) {
                return;
            }
            // Rows go to this process's own provider insert URI, not the main one.
            Uri ownUpdateUri = SDKContentProvider.ContentProviderUriUtil.getInstance(context).getOwnContentProviderConfig().mDataInsertUri;
            for (CityWeather cityWeather : cityWeathers) {
                ContentValues values = new ContentValues();
                // Only an entry reported as the auto-location city keeps its id; every other entry
                // is sent with -1, so the index-based ids assigned while parsing do not reach the
                // provider.
                values.put("cityid", cityWeather.isAutoLocationCity() ? cityWeather.cityId : -1);
                // CityWeatherMiddleware supplies the serialized cityData and weatherData and the
                // current flag stored in the row.
                CityWeatherMiddleware cityWeatherM = new CityWeatherMiddleware(context, cityWeather);
                values.put("citydata", cityWeatherM.cityData);
                values.put("weatherdata", cityWeatherM.weatherData);
                values.put("iscurrent", cityWeatherM.isCurrent);

                // Each row asks for no weather update and sets updatecurrent, with iscurrent taken
                // from the parsed entry.
                values.put("updateweather", false);
                values.put("updatecurrent", true);
                ContentResolver resolver = context.getContentResolver();
                resolver.insert(ownUpdateUri, values);
            }
        }
    }

    /**
     * Set to null once migration is confirmed; only tryMigrateData uses it.
     */
    private OldDataDB mOldDataDB;

    /**
     * Reads the private preferences file "mul_widget", where a city list is kept as a JSON array
     * string under city_data and the current city's index under current_city_id, along with the
     * migration flag.
     */
    private static class OldDataDB extends AbsConfigSharedPreference {

        private final String IS_MIGRATED = "__lib_old_is_migrated";
        private final String CITY_DATAS = "city_data";
        private final String CURRENT_CITY_ID = "current_city_id";

        OldDataDB(Context context) {
            super(context);
        }

        /**
         * Defaults to false, so a missing key counts as not migrated.
         */
        boolean isMigrated(Context context) {
            return getConfig(context, IS_MIGRATED, false);
        }

        void setMigrate(Context context) {
            setConfig(context, IS_MIGRATED, true);
        }

        @Override
        protected String getTabName(Context context) {
            return "mul_widget";
        }

        @Override
        protected int getTabMode(Context context) {
            return Context.MODE_PRIVATE;
        }

        /**
         * Parses the stored JSON array into CityWeather objects. Each entry's index becomes its
         * id, or 0 for an auto-located one, and the entry at current_city_id is marked current.
         * Returns null when nothing is stored or anything fails to parse.
         */
        List<CityWeather> getAllCityWeathers(Context context) {
            String cityDatas = getConfig(context, CITY_DATAS, "");
            if (TextUtils.isEmpty(cityDatas)) {
                return null;
            }
            // A missing current_city_id reads as 0, which makes the first entry current.
            int currentCityId = getConfig(context, CURRENT_CITY_ID, 0);
            List<CityWeather> list;
            try {
                list = new LinkedList<>();
                JSONArray jsonArray = new JSONArray(cityDatas);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Each element is turned back into a string and parsed again, so entries
                    // stored either as nested objects or as JSON strings are accepted.
                    String cityJsonString = jsonArray.get(i).toString();
                    if (!TextUtils.isEmpty(cityJsonString)) {
                        JSONObject cityJson = new JSONObject(cityJsonString);
                        CityWeather cityWeather = new CityWeather();
                        // The object joins the list before its fields are filled, so an entry that
                        // parses but lacks keys still yields a city with the opt defaults, such as
                        // NaN coordinates and empty names.
                        list.add(cityWeather);

                        double lat = cityJson.optDouble("lat");
                        double lon = cityJson.optDouble("lon");
                        // The stored names map across: longName becomes cityName, cityName becomes
                        // showAddressName, and detailName becomes longName.
                        String cityName = cityJson.optString("longName");
                        String shownAddressName = cityJson.optString("cityName");
                        String detailName = cityJson.optString("detailName");
                        String weatherDataJson = cityJson.optString("weatherDataJson");
                        long lastUpdateTimeMills = cityJson.optLong("lastUpdateTimeMills");
                        boolean isAutoLocated = cityJson.optBoolean("isAutoLocated");
                        int weatherSourceId = cityJson.optInt("weatherDataSourceId");

                        // For example, entries [A, B(auto), C] get ids 0, 0 and 2.
                        cityWeather.cityId = isAutoLocated ? 0 : i;
                        cityWeather.isCurrent = currentCityId == i;

                        CityData cityData = cityWeather.cityData;
                        cityData.lat = lat;
                        cityData.lng = lon;
                        cityData.cityName = cityName;
                        cityData.showAddressName = shownAddressName;
                        cityData.longName = detailName;
                        cityData.lastUpdateTimeMills = lastUpdateTimeMills;

                        WeatherData weatherData = cityWeather.weatherData;

                    }
                }
                // If current_city_id matches no index, for example 5 with three entries, the first
                // entry is made current, so a non-empty list always has a current city.
                if (list.size() > 0) {
                    boolean hadCurrent = false;
                    for (CityWeather cw : list) {
                        if (cw.isCurrent) {
                            hadCurrent = true;
                            break;
                        }
                    }
                    if (!hadCurrent) {
                        list.get(0).isCurrent = true;
                    }
                }
            } catch (Exception | NoSuchFieldError ignored) {
                list = null;
            }

            return list;
        }

    }
}
