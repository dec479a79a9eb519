package com.renrafen.lib.widget.bg.extra.lwp.parallax.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.widget.bg.extra.lwp.parallax.BaseConstants;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.BaseWallpaper;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.ToolUtils;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.gl.Mesh;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Gyroscope parallax: the turn rates are summed into two tilt angles that ease back to rest, and
 * each layer, back layer first, moves with the tilt by its own share (BaseConstants.tX_1..3,
 * tY_1..3), so nearer layers move further. Launcher page scrolls shift all layers together.
 */
public class NewParallaxWallpaperRenderer2 implements GLWallpaperService.Renderer, SensorEventListener {
    private static final float MAX_ANGLE = 0.35f;
    private static final float EASE_BACK = 0.98f;
    private static final float[] TEXTURE = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    private final Context context;
    private SensorManager mSensorManager;
    private GL10 myGl;
    private Mesh[] planes;
    private volatile String[] reloadBackgroundImagePaths = BaseConstants.imagePaths;
    private String[] currentPaths;
    private volatile boolean visibile;
    private volatile float angleX, angleY, pageOffset;
    private long lastTimestamp;
    private int viewportSize = 1;

    public NewParallaxWallpaperRenderer2(Context context) {
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        myGl = gl;
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0, 0, 0, 1f);
        // A new GL context has none of the old textures, so the layers are loaded again.
        if (reloadBackgroundImagePaths == null) {
            reloadBackgroundImagePaths = currentPaths;
        }
        onResume();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A square viewport a little taller than the screen, centred, as the sensor renderer uses.
        viewportSize = height + ToolUtils.dip2px(context, 50);
        int posx = -(viewportSize / 2 - width / 2);
        gl.glViewport(posx, -ToolUtils.getStatusBarHeight(context) / 2, viewportSize, viewportSize);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!visibile) {
            return;
        }
        String[] paths = reloadBackgroundImagePaths;
        if (paths != null) {
            reloadBackgroundImagePaths = null;
            loadPlanes(gl, paths);
        }
        gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if (planes == null) {
            return;
        }
        float[] shareX = {BaseConstants.tX_1, BaseConstants.tX_2, BaseConstants.tX_3};
        float[] shareY = {BaseConstants.tY_1, BaseConstants.tY_2, BaseConstants.tY_3};
        for (int i = 0; i < planes.length; i++) {
            if (planes[i] == null) {
                continue;
            }
            int layer = Math.min(i, shareX.length - 1);
            planes[i].x = angleX / MAX_ANGLE * shareX[layer] * BaseConstants.sens;
            planes[i].y = angleY / MAX_ANGLE * shareY[layer] * BaseConstants.sens;
            gl.glLoadIdentity();
            gl.glTranslatef(pageOffset, 0f, 0f);
            gl.glScalef(1.15f, 1.15f, 1f);
            planes[i].draw(gl);
        }
    }

    private void loadPlanes(GL10 gl, String[] paths) {
        unloadPlanes(gl);
        currentPaths = paths;
        planes = new Mesh[paths.length];
        float w = 2f, h = 2.1f;
        float[] vertices = {-w, -h, 0f, -w, h, 0f, w, -h, 0f, w, h, 0f};
        for (int i = 0; i < paths.length; i++) {
            Bitmap bitmap = TextUtils.isEmpty(paths[i]) ? null : getAsset(paths[i]);
            if (bitmap == null) {
                continue;
            }
            Mesh plane = new Mesh();
            plane.setHaveGyro(true);
            plane.setVertices(vertices);
            plane.mVerticesBuffer = toBuffer(vertices);
            plane.mTextureBuffer = toBuffer(TEXTURE);
            plane.mBitmap = bitmap;
            planes[i] = plane;
        }
    }

    private void unloadPlanes(GL10 gl) {
        if (planes != null && gl != null) {
            for (Mesh plane : planes) {
                if (plane != null) {
                    plane.unloadTexture(gl);
                }
            }
        }
        planes = null;
    }

    private Bitmap getAsset(String path) {
        try (InputStream is = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e(BaseWallpaper.TAG, "no layer image " + path);
            return null;
        }
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            float dt = (event.timestamp - lastTimestamp) * 1e-9f;
            angleX = clamp(angleX * EASE_BACK + event.values[1] * dt);
            angleY = clamp(angleY * EASE_BACK + event.values[0] * dt);
        }
        lastTimestamp = event.timestamp;
    }

    private static float clamp(float angle) {
        return Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** The launcher's pages share BaseConstants.xPageOffset pixels of sideways travel. */
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        pageOffset = (0.5f - xOffset) * BaseConstants.xPageOffset * 2f / viewportSize;
    }

    public void setVisibile(boolean visibile) {
        this.visibile = visibile;
    }

    public void onResume() {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            lastTimestamp = 0;
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    /** The layers change on the next frame. */
    public void reloadResource(String[] paths) {
        reloadBackgroundImagePaths = paths;
    }

    public void release() {
        onPause();
        unloadPlanes(myGl);
    }
}
