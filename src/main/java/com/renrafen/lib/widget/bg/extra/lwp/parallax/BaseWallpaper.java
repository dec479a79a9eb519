/*
 * Runs the parallax image as a live wallpaper service built on GLWallpaperService, creating one GL
 * engine per onCreateEngine call. The service checks for a gyroscope once in onCreate and stores
 * itself as the context, and each engine reads both when it builds its renderer. Each engine then
 * forwards resume, pause, visibility and launcher offset changes to the renderer it created. It
 * releases that renderer when the engine is destroyed.
 */
package com.renrafen.lib.widget.bg.extra.lwp.parallax;

import android.content.Intent;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renrafen.lib.widget.bg.extra.lwp.parallax.render.NewParallaxWallpaperRenderer2;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.sensor.SensorWallpaperRender2;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class BaseWallpaper extends GLWallpaperService {

    public static final String TAG = BaseWallpaper.class.getSimpleName();

    /**
     * Set in the service's onCreate, which runs before any engine is created, and shared by all
     * engines of this service.
     */
    private boolean isHaveGyroScope;

    private BaseWallpaper mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, " BaseWallpaper ----onCreate: ");
        mContext = this;
        //判断是否有陀螺仪
        isHaveGyroScope = ToolUtils.isHaveGyroScope(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        Log.d(TAG, " BaseWallpaper ----onCreateEngine: ");
        // Each call returns a new engine with its own renderer, so several engines and renderers
        // can be alive at the same time.
        return new NewParallaxEngine2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, " BaseWallpaper ----ononDestroyEngine: ");
    }

    class NewParallaxEngine2 extends GLWallpaperService.GLEngine {
        NewParallaxWallpaperRenderer2 renderer;
        SensorWallpaperRender2 sensorRender;

        NewParallaxEngine2(BaseWallpaper service) {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            Log.d(TAG, " NewParallaxEngine2 ----onCreate: " + this.hashCode());

            //陀螺仪
            if (isHaveGyroScope) {
                renderer = new NewParallaxWallpaperRenderer2(mContext);
                setRenderer(renderer);
            } else {
                //没有陀螺仪
                sensorRender = new SensorWallpaperRender2(mContext);
                setRenderer(sensorRender);
            }

            // Frames are drawn continuously rather than on request, so offset and visibility
            // updates reach the screen without any requestRender call here.
            setRenderMode(RENDERMODE_CONTINUOUSLY);
            // Touches are delivered to onTouchEvent, which passes them only to the base engine.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Log.d(TAG, " NewParallaxEngine2 ----onDestroy: " + this.hashCode());
            // Fields are set to null after release so that the null-checked forwarding methods
            // ignore any later callback on this engine.
            if (!isHaveGyroScope && sensorRender != null) {
                sensorRender.release();
                sensorRender = null;
            }
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Unlike the visibility and offset handlers, resume and pause choose by the gyroscope
            // flag, falling back to sensorRender when the flag is false or renderer is null.
            if (isHaveGyroScope && renderer != null) {
                renderer.onResume();
            } else if (sensorRender != null) {
                sensorRender.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (isHaveGyroScope && renderer != null) {
                renderer.onPause();
            } else if (sensorRender != null) {
                sensorRender.onPause();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Both fields are checked because only the one created in onCreate is non-null.
            if (renderer != null) {
                renderer.setVisibile(visible);
            }
            if (sensorRender != null) {
                sensorRender.setVisibile(visible);
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            // The launcher's scroll offsets go to the renderer unchanged; xOffset runs from 0 to 1
            // across the home screen pages.
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
            if (renderer != null) {
                renderer.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
            }
            if (sensorRender != null) {
                sensorRender.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
            }
        }
    }

}
