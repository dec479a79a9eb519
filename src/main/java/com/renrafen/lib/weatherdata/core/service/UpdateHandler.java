/*
 * Runs a periodic background check that refreshes stale city weather and the auto-located city. A
 * single handler is bound to its own HandlerThread, started in the static initializer.
 * startCheckWeather posts the first check, and each handled check reschedules the next about a
 * minute later. Each check reads all cities from the SDK's city weather manager and calls its
 * synchronous update methods on this thread, but only while auto-update is on. ProcessUtil limits
 * starting to the main process by looking up the current process name.
 */
package com.renrafen.lib.weatherdata.core.service;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateHandler extends Handler {
    private static final String TAG = "AutoUpdateService";
    /**
     * Static fields are set in textual order, so this thread exists when the static block runs; it
     * must be started there before the handler is built, because getLooper() only returns a looper
     * once the thread is running.
     */
    private static final HandlerThread sHandlerThread = new HandlerThread("lib-weather-data-update");
    private static final UpdateHandler sUpdateHandler;

    public static final long CHECK_TIME = 60 * 1000;
    private final int MSG_CHECK = 1000;

    private UpdateHandler() {
        super(sHandlerThread.getLooper());
    }

    private void checkLocationUpdate(Context context, long autoLocationConfig) {
        Log.d(TAG, "checkLocationUpdate");
        List<CityWeather> weathers = SDKContext.getInstance().getCityWeatherManager().getAllCityWeathersSync();
        for (CityWeather cityWeather : weathers) {
            if (cityWeather.cityData == null) {
                continue;
            }
            if (cityWeather.isAutoLocationCity()) {
                // Only an auto-location city with city data is checked; with a limit of 600000 ms
                // and a last update 700000 ms ago, the location update runs.
                if (System.currentTimeMillis() - cityWeather.cityData.lastUpdateTimeMills > autoLocationConfig) {
                    Log.d(TAG, "update location ");
                    SDKContext.getInstance().getCityWeatherManager().updateLocationCityWeatherSync(false);
                }
            }
        }
    }

    private void checkWeatherUpdate(Context context, long autoUpdateWeatherTime) {
        Log.d(TAG, "checkWeatherUpdate");
        List<CityWeather> weathers = SDKContext.getInstance().getCityWeatherManager().getAllCityWeathersSync();
        Log.d(TAG, "weathers:" + (weathers == null ? "null" : weathers.size()));
        if (weathers == null) {
            return;
        }
        for (int i = 0; i < weathers.size(); i++) {
            CityWeather cityWeather = weathers.get(i);
            // A city is updated only if it wants weather and either has none yet or its data is
            // older than autoUpdateWeatherTime; missing data triggers an update whatever the
            // limit.
            if (cityWeather.needWeather && (cityWeather.weatherData == null || (System.currentTimeMillis() - cityWeather.weatherData.updateTime) > autoUpdateWeatherTime)) {
                Log.d(TAG, "update weather " + i);
                SDKContext.getInstance().getCityWeatherManager().updateCityWeatherSync(cityWeather, true, "auto");
            }
        }
    }

    public static UpdateHandler getInstance() {
        return sUpdateHandler;
    }

    private void handleTimeTicker(Context context) {
        // With auto-update off the tick does nothing but is still rescheduled by handleMessage, so
        // turning it back on takes effect at the next tick.
        if (SDKContext.getInstance().isOpenAutoUpdate()) {
            checkLocationUpdate(context, SDKContext.getInstance().getSDKConfig().getAutoLocationConfig(context));
            checkWeatherUpdate(context, SDKContext.getInstance().getSDKConfig().getAutoUpdateWeatherConfig(context));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only MSG_CHECK starts a check; any other message is ignored and does not reschedule.
        if (msg == null || msg.what != MSG_CHECK) {
            return;
        }
        long startTime = System.currentTimeMillis();
        handleTimeTicker(SDKContext.getContext());
        // The delay subtracts the time the check took, so checks start about every CHECK_TIME: a
        // 5000 ms check gives a 55000 ms delay, and one longer than a minute gives 0, so the next
        // runs at once.
        sendEmptyMessageDelayed(MSG_CHECK, Math.max(0, CHECK_TIME - (System.currentTimeMillis() - startTime)));
    }

    public void startCheckWeather() {
        if (ProcessUtil.isMainProcess(SDKContext.getContext())) {
            // Outside the main process nothing is posted. Removing pending checks first keeps a
            // single chain of self-rescheduling messages, so repeated calls restart the cycle
            // instead of running several at once.
            removeMessages(MSG_CHECK);
            sendEmptyMessage(MSG_CHECK);
        }
    }

    static {
        sHandlerThread.start();
        sUpdateHandler = new UpdateHandler();
    }

    static class ProcessUtil {

        /**
         * 判断是否是主进程
         *
         * @param context 上下文
         * @return 是否是主进程, true:是,false:不是
         */
        static boolean isMainProcess(@NonNull Context context) {
            String curProcessName = getCurProcessName(context);
            // "com.example.app" counts as main and "com.example.app:push" does not; an empty or
            // null name, returned when the lookup fails, is also treated as main.
            return TextUtils.isEmpty(curProcessName) || !curProcessName.contains(":");
        }

        /**
         * 判断是否是其他进程
         *
         * @param context 上下文
         * @return 是否是其他进程, true:是,false:不是
         */
        static boolean isOtherProcess(@NonNull Context context, String process) {
            String curProcessName = getCurProcessName(context);
            if (!TextUtils.isEmpty(curProcessName)) {
                if (curProcessName.contains(":")) {
                    /*通过正则表达式匹配多个进程后缀*/
                    Pattern pattern = Pattern.compile("[^:]+:([^:]+)");
                    Matcher matcher = pattern.matcher(curProcessName);

                    // For "app:remote" group 0 is "app:remote" and group 1 is "remote", so process
                    // may be the suffix or the full name. A name with a colon the pattern cannot
                    // match, such as ":x" or "app:", counts only when process is empty.
                    if (matcher.find()) {
                        //匹配成功
                        for (int i = 0; i <= matcher.groupCount(); i++) {
                            String groupStr = matcher.group(i);
                            if (TextUtils.equals(groupStr, process)) {
                                return true;
                            }
                        }

                    } else {
                        //匹配失败
                        return TextUtils.isEmpty(process);
                    }
                }
                return false;
            }
            // An empty or null current name is treated as matching any process.
            return true;
        }

        /**
         * 获取当前进程名
         *
         * @param context {@link Context}
         * @return 当前进程名
         */
        @Nullable
        static String getCurProcessName(@NonNull Context context) {
            // Returns "" when the ActivityManager or its process list is missing or empty, but
            // null when no entry has this pid or the lookup throws; both callers test with
            // TextUtils.isEmpty, which treats the two alike.
            try {
                int pid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager == null) {
                    return "";
                }
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
                if (runningAppProcessInfoList == null) {
                    return "";
                }
                if (runningAppProcessInfoList.size() == 0) {
                    return "";
                }
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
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
         * Reads this process's oom_adj by running cat on its /proc entry, returning
         * Integer.MAX_VALUE when the command fails or its output is not a single integer.
         */
        static int getOomAdj() {
            Process process = null;
            BufferedReader errorReader = null;
            BufferedReader successReader = null;
            String adjStr = null;
            int adjInt = Integer.MAX_VALUE;

            try {
                process = Runtime.getRuntime().exec("cat /proc/" + android.os.Process.myPid() + "/oom_adj");

                StringBuffer stringBuffer = new StringBuffer();
                errorReader = new BufferedReader(new InputStreamReader(
                        process.getErrorStream()));
                successReader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));

                // Error output is read before normal output into the same buffer, so any error
                // text makes the combined string unparseable and the result stays MAX_VALUE;
                // reading stops at end of stream or at a line equal to "null".
                for (String line; (line = errorReader.readLine()) != null
                        && !line.equals("null"); ) {
                    stringBuffer.append(line).append("\n");
                }

                for (String line; (line = successReader.readLine()) != null
                        && !line.equals("null"); ) {
                    stringBuffer.append(line).append("\n");
                }

                adjStr = stringBuffer.toString().trim();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            } finally {
                if (errorReader != null) {
                    try {
                        errorReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (successReader != null) {
                    try {
                        successReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(adjStr)) {
                try {
                    adjInt = Integer.parseInt(adjStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return adjInt;
        }
    }

}
