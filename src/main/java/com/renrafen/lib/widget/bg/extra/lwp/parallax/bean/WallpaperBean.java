package com.renrafen.lib.widget.bg.extra.lwp.parallax.bean;

/**
 * One parallax wallpaper: its name, its preview image and its layer image paths, back layer first.
 */
public class WallpaperBean {
    private String name;
    private String iamgeName;
    private String[] imagePaths;

    public void setName(String name) {
        this.name = name;
    }

    public void setIamgeName(String iamgeName) {
        this.iamgeName = iamgeName;
    }

    public String[] getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }
}
