/*
 * Hosts one of two parallax renderers inside a view that draws with OpenGL ES 1.x. Construction
 * picks the renderer from a gyroscope check. The view then passes surface creation, visibility
 * changes and detachment to that renderer as resume, visibility and release calls. reloadResource
 * turns a wallpaper name and layer count into image paths through BaseConstants, updates the
 * shared static path list and hands the same paths to the active renderer.
 */
package com.renrafen.lib.widget.bg.extra.lwp.parallax;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.renrafen.lib.widget.bg.extra.lwp.parallax.bean.WallpaperBean;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.render.NewParallaxWallpaperRenderer2;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.sensor.SensorWallpaperRender2;

public class AmberParallaxView extends GLSurfaceView {
    /**
     * Exactly one of these two fields is non-null after construction, so each forwarding method
     * below null-checks both instead of testing the gyroscope again.
     */
    public NewParallaxWallpaperRenderer2 mNewParallaxWallpaperRenderer2;
    public SensorWallpaperRender2 mSensorWallpaperRender2;


    public AmberParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpRenderer(context);


    }

    public AmberParallaxView(Context context, String[] imagePaths) {
        super(context);
        setUpRenderer(context);
    }

    /**
     * Devices where ToolUtils reports a gyroscope get NewParallaxWallpaperRenderer2, and all
     * others get SensorWallpaperRender2.
     */
    private void setUpRenderer(Context context) {
        if (ToolUtils.isHaveGyroScope(context)) {
            mNewParallaxWallpaperRenderer2 = new NewParallaxWallpaperRenderer2(context);
        } else {
            mSensorWallpaperRender2 = new SensorWallpaperRender2(context);
        }

        // GLSurfaceView needs the client version before setRenderer, which starts the GL thread;
        // calling it afterwards throws IllegalStateException.
        setEGLContextClientVersion(1);

        if (mNewParallaxWallpaperRenderer2 != null) {
            setRenderer(mNewParallaxWallpaperRenderer2);
        } else {
            setRenderer(mSensorWallpaperRender2);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (mNewParallaxWallpaperRenderer2 != null) {
            mNewParallaxWallpaperRenderer2.onResume();
        }
        if (mSensorWallpaperRender2 != null) {
            mSensorWallpaperRender2.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, counts as hidden for the
        // renderer.
        if (visibility == VISIBLE) {
            if (mNewParallaxWallpaperRenderer2 != null) {
                mNewParallaxWallpaperRenderer2.setVisibile(true);
            }
            if (mSensorWallpaperRender2 != null) {
                mSensorWallpaperRender2.setVisibile(true);
            }
        } else {
            if (mNewParallaxWallpaperRenderer2 != null) {
                mNewParallaxWallpaperRenderer2.setVisibile(false);
            }
            if (mSensorWallpaperRender2 != null) {
                mSensorWallpaperRender2.setVisibile(false);
            }
        }
    }

    /**
     * The renderer is released but kept: on a later attach the base class restarts its GL thread
     * with it, and surfaceCreated resumes it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mNewParallaxWallpaperRenderer2 != null) {
            mNewParallaxWallpaperRenderer2.release();
        }
        if (mSensorWallpaperRender2 != null) {
            mSensorWallpaperRender2.release();
        }
    }

    public void reloadResource(final String wallpaperName, final int count, final boolean lastIsJpg) {
        // changeBean replaces the static BaseConstants.imagePaths, and createBean then builds a
        // second, equal bean for the renderer; with ("clear", 3, true) both give clear/3.jpg,
        // clear/2.png, clear/1.png.
        BaseConstants.changeBean(wallpaperName, count, lastIsJpg);
        WallpaperBean wallpaperBean = BaseConstants.createBean(wallpaperName, count, lastIsJpg);
        if (mNewParallaxWallpaperRenderer2 != null) {
            mNewParallaxWallpaperRenderer2.reloadResource(wallpaperBean.getImagePaths());
        }
        if (mSensorWallpaperRender2 != null) {
            mSensorWallpaperRender2.reloadResource(wallpaperBean.getImagePaths());
        }
    }


}
