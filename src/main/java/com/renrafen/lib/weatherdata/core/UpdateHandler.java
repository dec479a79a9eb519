/*
 * Runs a check about once a minute on its own handler thread and refreshes the location city and
 * city weather when they have gone stale. startCheckWeather queues the check message and
 * stopCheckWeather cancels it, and both act only in the main process as judged by ProcessUtil.
 * Each handled message makes one pass and then queues the next, so the loop keeps going until it
 * is stopped. A pass compares each city's last update time with the two intervals from the SDK
 * config and calls the manager's blocking update methods on this thread.
 */
package com.renrafen.lib.weatherdata.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UpdateHandler extends Handler {
    private static final String TAG = "AutoUpdateService";

    /**
     * Started in the static block before the constructor asks for its looper, because
     * HandlerThread.getLooper returns null for a thread that is not running.
     */
    private final static HandlerThread sHandlerThread = new HandlerThread("lib-weather-data-update");

    private static final UpdateHandler sUpdateHandler;

    static {
        sHandlerThread.start();
        sUpdateHandler = new UpdateHandler();
    }

    private final int MSG_CHECK = 1000;
    private static final long CHECK_TIME = 60 * 1000;

    private UpdateHandler() {
        super(sHandlerThread.getLooper());
    }

    public static UpdateHandler getInstance() {
        return sUpdateHandler;
    }

    /**
     * Clearing pending checks first keeps at most one check queued, so a second call does not
     * start a second loop. The new check runs at once.
     */
    synchronized void startCheckWeather() {
        Context context = SDKContext.getContext();
        if (ProcessUtil.isMainProcess(context)) {
            removeMessages(MSG_CHECK);
            sendEmptyMessage(MSG_CHECK);
        }
    }

    /**
     * This shares a lock with handleMessage, so it waits for a running pass to finish and then
     * removes the check that pass queued, which ends the loop.
     */
    synchronized void stopCheckWeather() {
        Context context = SDKContext.getContext();
        if (ProcessUtil.isMainProcess(context)) {
            removeMessages(MSG_CHECK);
        }
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case MSG_CHECK:
                long preTime = System.currentTimeMillis();
                Context context = SDKContext.getContext();
                handleTimeTicker(context);
                // Subtracting the pass's own run time keeps starts about 60000 ms apart. A 5000 ms
                // pass waits 55000 ms. A 70000 ms pass gives a negative gap, which is clamped to
                // 0, so the next pass runs at once.
                long delay = (long) Math.max(0, CHECK_TIME - (System.currentTimeMillis() - preTime));
                sendEmptyMessageDelayed(MSG_CHECK, delay);
                break;
        }
    }

    private void handleTimeTicker(Context context) {
        // When the SDK is not working the pass does nothing, but handleMessage still queues the
        // next check.
        if (SDKContext.getInstance().isWorking()) {
            long updateAutoLocation = SDKContext.getInstance().getSDKConfig().getAutoLocationConfig(context);
            checkLocationUpdate(context, updateAutoLocation);
            long updateWeather = SDKContext.getInstance().getSDKConfig().getAutoUpdateWeatherConfig(context);
            checkWeatherUpdate(context, updateWeather);
        }
    }

    private void checkLocationUpdate(Context context, long updateAutoLocation) {
        Log.d(TAG, "checkLocationUpdate");
        List<CityWeather> weathers = SDKContext.getInstance().getCityWeatherManager().getAllCityWeathersSync();
        for (CityWeather weather : weathers) {
            if (weather.cityData != null && weather.isAutoLocationCity()) {
                // Stale means more than the auto-location interval has passed since the city's
                // last update. With 15 minutes, a city updated 16 minutes ago triggers the update,
                // which is called once for each stale auto-location city.
                if (System.currentTimeMillis() - weather.cityData.lastUpdateTimeMills > updateAutoLocation) {
                    Log.d(TAG, "update location ");
                    SDKContext.getInstance().getCityWeatherManager().updateLocationCityWeatherSync(false);
                }
            }
        }
    }

    private void checkWeatherUpdate(Context context, long updateWeather) {
        Log.d(TAG, "checkWeatherUpdate");
        List<CityWeather> weathers = SDKContext.getInstance().getCityWeatherManager().getAllCityWeathersSync();
        Log.d(TAG, "weathers:" + (weathers == null ? "null" : weathers.size()));
        for (int i = 0; weathers != null && i < weathers.size(); i++) {
            CityWeather weather = weathers.get(i);
            // Only cities flagged needWeather are refreshed, and missing weather data counts as
            // stale. With 3 hours, data 3 h 1 min old is refreshed and data 2 h old is not.
            if (weather.needWeather) {
                if (weather.weatherData == null || (System.currentTimeMillis() - weather.weatherData.updateTime > updateWeather)) {
                    Log.d(TAG, "update weather " + i);
                    SDKContext.getInstance().getCityWeatherManager().updateCityWeatherSync(weather, false, true, "auto");
                }
            }
        }
    }

    static class ProcessUtil {

        static boolean isMainProcess(@NonNull Context context) {
            String nowProcess = getCurProcessName(context);
            // A null or empty name counts as the main process. "com.example.app" is main and
            // "com.example.app:remote" is not.
            return TextUtils.isEmpty(nowProcess) || !nowProcess.contains(":");
        }

        /**
         * Returns true for an unknown name, or when the text after the first colon, or the whole
         * match (group 0), equals other: for "app:push", both "push" and "app:push" match. A name
         * without ':' gives false. A name the pattern cannot match, such as ":push", gives true
         * only for an empty other.
         */
        static boolean isOtherProcess(@NonNull Context context, String other) {
            String nowProcess = getCurProcessName(context);
            if (TextUtils.isEmpty(nowProcess)) {
                return true;
            }

            if (nowProcess.contains(":")) {
                Pattern p = Pattern.compile("[^:]+:([^:]+)");
                Matcher m = p.matcher(nowProcess);
                if (m.find()) {
                    for (int i = 0; i <= m.groupCount(); i++) {
                        if (TextUtils.equals(m.group(i), other)) {
                            return true;
                        }
                    }
                } else {
                    return TextUtils.isEmpty(other);
                }
            }
            return false;
        }

        @Nullable
        static String getCurProcessName(@NonNull Context context) {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (mActivityManager == null) {
                    return "";
                }
                List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
                if (list == null || list.size() == 0) {
                    return "";
                }
                for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Joins the output of cat on this process's oom_adj file, error stream first, and parses
         * it as one integer. Each read stops at a line reading "null". Returns Integer.MAX_VALUE
         * when nothing was read or the text does not parse.
         */
        static int getOomAdj() {
            String oomAdj = null;
            Process p;
            BufferedReader inputStream = null;
            BufferedReader errorStream = null;
            try {
                p = Runtime.getRuntime().exec("cat /proc/" + android.os.Process.myPid() + "/oom_adj");
                StringBuilder ret = new StringBuilder();
                String line;
                inputStream = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                errorStream = new BufferedReader(new InputStreamReader(p.getInputStream()));

                while ((line = inputStream.readLine()) != null && !line.equals("null")) {
                    ret.append(line).append("\n");
                }
                while ((line = errorStream.readLine()) != null && !line.equals("null")) {
                    ret.append(line).append("\n");
                }
                oomAdj = ret.toString().trim();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (errorStream != null) {
                    try {
                        errorStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            int ret = Integer.MAX_VALUE;
            if (!TextUtils.isEmpty(oomAdj)) {
                try {
                    ret = Integer.parseInt(oomAdj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ret;

        }
    }
}
