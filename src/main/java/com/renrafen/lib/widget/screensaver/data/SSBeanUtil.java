/*
 * Supplies screen-saver content entries and paths, caching each result in a static field on first
 * use so later calls ignore the Context they pass. getData builds three bundled entries whose
 * video comes from assets and whose sound and background image come from app resources, while the
 * string-array getters load the other entries' URLs and id names from resources. isExistLocal
 * combines both: the first three positions are the bundled entries, later ones are looked up by id
 * name under the app's files directory.
 */
package com.renrafen.lib.widget.screensaver.data;

import android.content.Context;

import com.renrafen.lib.widget.screensaver.R;
import com.renrafen.lib.widget.screensaver.data.bean.SSBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SSBeanUtil {

    public static final String[] Names = {
            ""
    };
    private static String[] urls;
    private static String[] idNames;
    private static String[] idListNames;

    private static List<SSBean> data;
    /**
     * Returns the same list object on every call, so a caller that changes it changes what every
     * later caller sees.
     */
    public static List<SSBean> getData(Context pContext) {
        if (data != null) {
            return data;
        }
        data = new ArrayList<>();
        SSBean rain = new SSBean();
        rain.setIdName("rain");
        rain.setDownloadUrl("");
        rain.setLocal(true);
        rain.setVideoPath(getPathForAssets(pContext, "rain_video.mp4"));
        rain.setVoicePath(getPathForRes(pContext, R.raw.rain_audio));
        rain.setImagePath(getPathForRes(pContext, R.drawable.ss_bg_rain));
        data.add(rain);

        SSBean river = new SSBean();
        river.setIdName("river");
        river.setDownloadUrl("");
        river.setLocal(true);
        river.setVideoPath(getPathForAssets(pContext, "river_video.mp4"));
        river.setVoicePath(getPathForRes(pContext, R.raw.river_audio));
        river.setImagePath(getPathForRes(pContext, R.mipmap.image_blurry23));
        data.add(river);

        SSBean moonlight = new SSBean();
        moonlight.setIdName("moonlight");
        moonlight.setDownloadUrl("");
        moonlight.setLocal(true);
        moonlight.setVideoPath(getPathForAssets(pContext, "moonlit_night_video.mp4"));
        moonlight.setVoicePath(getPathForRes(pContext, R.raw.moonlit_night_audio));
        moonlight.setImagePath(getPathForRes(pContext, R.mipmap.image_blurry14));
        data.add(moonlight);
        return data;

    }
    public static String[] getUrls(Context pContext) {
        if (urls != null) {
            return urls;
        }
        urls = pContext.getResources().getStringArray(R.array.screen_saver_beans_url);
        return urls;

    }
    public static String[] getIdNames(Context pContext) {
        if (idNames != null) {
            return idNames;
        }
        idNames = pContext.getResources().getStringArray(R.array.screen_saver_beans_id_names);
        return idNames;

    }
    public static String[] getIdListNames(Context pContext) {
        if (idListNames != null) {
            return idListNames;
        }
        idListNames = pContext.getResources().getStringArray(R.array.screen_saver_beans_id_names_list);
        return idListNames;
    }
    // 应用 files 目录下的屏保目录
    private static String getParentPath(Context pContext, String pIdName) {
        return pContext.getFilesDir() + "/screensaver" + "/" + pIdName;
    }
    // 获得 Res 目录下资源的 URI 路径
    public static String getPathForRes(Context pContext, int pResId) {
        return "android.resource://" + pContext.getPackageName() + "/" + pResId;
    }
    public static String getPathForAssets(Context pContext, String pName) {
        return "file:///android_asset/" + pName;
    }
    // 文件路径格式：files/screensaver/ + idName + / + idName + pSuffix
    private static String getPath(Context pContext, String pIdName, String pSuffix) {
        // Example: idName rain with suffix .mp4 gives <filesDir>/screensaver/rain/rain.mp4, a file
        // inside the folder that getParentPath returns.
        return pContext.getFilesDir() + "/screensaver" + "/" + pIdName + "/" + pIdName + pSuffix;
    }
    public static boolean isExistLocal(Context pContext, int pPosition) {
        // Any position up to 2, negatives included, counts as present as one of the bundled
        // entries; position 3 maps to getIdNames index 0, position 4 to index 1, and so on, and a
        // position past the array's end throws ArrayIndexOutOfBoundsException.
        if (pPosition <= 2) {
            return true;
        } else {
            File file = new File(getParentPath(pContext, getIdNames(pContext)[pPosition - 3]));
            return file.exists();
        }
    }

}
