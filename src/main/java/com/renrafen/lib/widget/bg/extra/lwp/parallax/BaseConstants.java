/*
 * Holds mutable static tuning values for the parallax layers and the current list of layer image
 * paths, and builds that list from a wallpaper name and a layer count.
 */
package com.renrafen.lib.widget.bg.extra.lwp.parallax;

import com.renrafen.lib.widget.bg.extra.lwp.parallax.bean.WallpaperBean;

public class BaseConstants {
    public static float sens = 2F;
    public static float resents = 0.7f;
    public static float resents2 = 0.3f;
    public static int xPageOffset = 160;
    /**
     * Computed once at class load from the starting xPageOffset, giving -160; later changes to
     * xPageOffset do not update it.
     */
    public static float xInitOffset = -xPageOffset;
    public static float tX_1 = 0.05f;
    public static float tY_1 = 0.1f;
    public static float tX_2 = 0.08f;
    public static float tY_2 = 0.12f;
    public static float tX_3 = 0.1f;
    public static float tY_3 = 0.15f;
    public static float tSensorX_1 = 0.72f;
    public static float tSensorY_1 = 0.72f;
    public static float tSensorX_2 = 1.22f;
    public static float tSensorY_2 = 1.22f;
    public static float tSensorX_3 = 1.72f;
    public static float tSensorY_3 = 1.72f;
    public static boolean APP_FOR_DESIGN;
    /**
     * volatile so that an array written by changeBean on one thread is seen by readers on another;
     * the default is the three-layer clear set, listed from the highest file number down.
     */
    public static volatile String[] imagePaths = new String[]{"clear/3.jpg", "clear/2.png", "clear/1.png"};

    /**
     * Index 0 gets the highest number and is the only entry that may be a jpg: name "sky", count
     * 3, lastIsJpg false gives sky/3.png, sky/2.png, sky/1.png. A count of 0 gives an empty array,
     * and a negative count throws NegativeArraySizeException.
     */
    public static WallpaperBean createBean(String wallpaperName, int count, boolean lastIsJpg) {
        WallpaperBean wallpaperBean = new WallpaperBean();
        String[] imagepaths = new String[count];
        for (int i = 0; i < count; i++) {
            if (i == 0 && lastIsJpg) {
                imagepaths[i] = wallpaperName + "/" + (count - i) + ".jpg";
            } else {
                imagepaths[i] = wallpaperName + "/" + (count - i) + ".png";
            }
        }

        wallpaperBean.setImagePaths(imagepaths);
        wallpaperBean.setIamgeName(wallpaperName + ".jpg");
        wallpaperBean.setName(wallpaperName);
        return wallpaperBean;
    }

    /**
     * createBean either returns a new bean or throws, so whenever this method returns it returns
     * true.
     */
    public static boolean changeBean(String wallpaperName, int count, boolean lastIsJpg) {
        WallpaperBean wallpaperBean = createBean(wallpaperName, count, lastIsJpg);
        if (wallpaperBean != null) {
            imagePaths = wallpaperBean.getImagePaths();
            return true;
        } else {
            return false;
        }
    }
}
