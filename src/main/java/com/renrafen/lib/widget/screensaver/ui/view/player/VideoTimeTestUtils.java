/*
 * Sorts each load-time sample into one of three buckets, keeps a count and a running total for
 * each bucket and for all samples together, and logs the running averages after every sample.
 * Samples under 650 fall in the cache bucket and samples over 4000 in the long bucket; everything
 * else, including exactly 650 and 4000, counts as normal. All state is static, shared by every
 * caller in the process, and never reset.
 */
package com.renrafen.lib.widget.screensaver.ui.view.player;

import android.util.Log;

public class VideoTimeTestUtils {

    private static int allCount;
    private static int cacheCount;
    private static int longCount;
    private static int normalCount;
    private static long allTime;
    private static long cacheTime;
    private static long longTime;
    private static long normalTime;
    private static final long CACHE_THRESHOLD = 650;
    private static final long LONG_THRESHOLD = 4000;


    /**
     * For example, 500 goes to the cache bucket, 650 and 4000 go to normal, and 4001 goes to long.
     * Every sample is also added to the overall totals.
     */
    public static void statisticsVideoTime(long videoStartLoad) {

        if (videoStartLoad > LONG_THRESHOLD) {
            longCount++;
            longTime += videoStartLoad;
        } else if (videoStartLoad < CACHE_THRESHOLD) {
            cacheCount++;
            cacheTime += videoStartLoad;
        } else {
            normalCount++;
            normalTime += videoStartLoad;
        }

        allCount++;
        allTime += videoStartLoad;
        Log.d("VideoTimeTest", "statisticsVideoTime: " + " 耗时 " + videoStartLoad + "\t总次数   " + getAllCount() + "\t总平均时长  " + getAllAverageTime() +
                "\t一般次数 " + getNormalCount() + "\t一般平均时长  " + getNormalAverageTime() +
                "\t缓存次数 " + getCacheCount() + "\t缓存平均时长  " + getCacheAverageTime() +
                "\t异常次数 " + getLongCount() + "\t异常平均时长  " + getLongAverageTime());
    }

    /**
     * Returns 0 when there are no samples instead of dividing by zero. The total is cast to double
     * so the average is not truncated: 3 samples totalling 1000 give 333.33.
     */
    public static double getAllAverageTime() {
        return allCount == 0 ? 0 : (double) allTime / allCount;
    }

    public static double getNormalAverageTime() {
        return normalCount == 0 ? 0 : (double) normalTime / normalCount;
    }

    public static double getLongAverageTime() {
        return longCount == 0 ? 0 : (double) longTime / longCount;
    }

    public static double getCacheAverageTime() {
        return cacheCount == 0 ? 0 : (double) cacheTime / cacheCount;
    }

    public static int getAllCount() {
        return allCount;
    }

    public static int getNormalCount() {
        return normalCount;
    }


    public static int getLongCount() {
        return longCount;
    }

    public static int getCacheCount() {
        return cacheCount;
    }
}
