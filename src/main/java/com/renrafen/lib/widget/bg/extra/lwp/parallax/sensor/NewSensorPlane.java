package com.renrafen.lib.widget.bg.extra.lwp.parallax.sensor;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One parallax layer: a width by height rectangle centred on the origin, its texture covering it
 * whole. The renderer moves it through x and y.
 */
public class NewSensorPlane extends NewSensorMesh {
    /** Texture corners in strip order: bottom-left, top-left, bottom-right, top-right. */
    private static final float[] TEXTURE = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    /**
     * The travel and sensitivity values are the caller's layer tuning; the renderer moves the
     * layer, so the mesh keeps only its size and depth.
     */
    public NewSensorPlane(Context context, float width, float height, float translateX, float translateY,
                          float depth, float sens) {
        float w = width / 2f, h = height / 2f;
        float[] vertices = {-w, -h, 0f, -w, h, 0f, w, -h, 0f, w, h, 0f};
        setVertices(vertices);
        mVerticesBuffer = toBuffer(vertices);
        mTextureBuffer = toBuffer(TEXTURE);
        z = depth;
    }

    static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
