/*
 * Draws one textured triangle strip with the fixed-function OpenGL ES 1.x pipeline. A bitmap given
 * to loadBitmap is only stored and flagged. The next draw, on the GL thread, uploads it as a
 * texture and recycles it, so the caller's Bitmap is unusable afterwards. Each draw then binds the
 * texture, shifts by x and y and submits the vertex and texture-coordinate buffers, and
 * unloadTexture deletes the texture when the caller is done.
 */
package com.renrafen.lib.widget.bg.extra.lwp.parallax.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.renrafen.lib.widget.bg.extra.lwp.parallax.BaseWallpaper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 处理三角形面渲染过程。
 */
public class Mesh {
    /**
     * Opaque white, so under the default modulate texture mode the texture shows in its own
     * colours.
     */
    private final float[] mRGBA = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Starts true, so loadBitmap must supply a bitmap before the first draw.
     */
    public boolean mShouldLoadTexture = true;
    public FloatBuffer mColorBuffer;
    public float x;
    public float y;
    public float z;
    public float rz;
    public FloatBuffer mVerticesBuffer;
    public FloatBuffer mTextureBuffer;

    public Bitmap mBitmap;

    public int mTextureId;
    public int[] textures;
    /**
     * Read only for its length, which fixes the vertex count, so it must describe the same
     * vertices as mVerticesBuffer at three floats each.
     */
    private float[] vertices;
    private boolean haveGyro;

    public void setHaveGyro(boolean h) {
        haveGyro = h;
    }

    public void setVertices(float[] vertex) {
        this.vertices = vertex;
    }

    public void draw(GL10 gl10) {
        // 用于绘制三角形

        if (mShouldLoadTexture) {
            loadGLTexture(gl10);
            mShouldLoadTexture = false;
        }
        if (haveGyro) {
            // glTranslatef multiplies the current matrix, so this shift adds to whatever transform
            // the caller set up before draw.
            gl10.glTranslatef(x, y, 0);
        } else {
            gl10.glTranslatef(x, y, 0);
        }
        // 绑定纹理
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        // 激活顶点缓冲区
        gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // 启用纹理坐标数组
        gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // 设置正面的绕序
        gl10.glFrontFace(GL10.GL_CW);

        // Three floats per vertex; the draw call below uses vertices.length / 3 vertices, so 12
        // floats make 4 vertices, which is two triangles in the strip.
        gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, mVerticesBuffer);

        // 设置当前的颜色
        gl10.glColor4f(mRGBA[0], mRGBA[1], mRGBA[2], mRGBA[3]);

        // The colour array is optional, and without it every vertex uses the glColor4f value
        // above.
        if (mColorBuffer != null) {
            gl10.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl10.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        }

        // 指定纹理坐标
        gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);

        // 绘制三角形
        gl10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

        // 禁用顶点缓冲区
        gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // 禁用纹理坐标数组
        gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * A null bitmap is ignored and the current texture stays in use.
     */
    public void loadBitmap(Bitmap bitmap) {
        // 加载位图，下次绘制时生成纹理
        if (bitmap != null) {
            mBitmap = bitmap;
            mShouldLoadTexture = true;
        }
    }

    public void loadGLTexture(GL10 gl10) {
        // 创建一个新纹理对象
        textures = new int[1];

        // 从正在运行的OpenGL中获取一个texture的名字
        gl10.glGenTextures(1, textures, 0);
        // Each call allocates a fresh texture name, and mTextureId and textures[0] hold the same
        // id.
        mTextureId = textures[0];

        // 绑定纹理
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);

        // 设置纹理属性
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        // Minification takes the nearest texel while magnification blends linearly, and repeat
        // wrapping tiles texture coordinates outside 0..1.
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        // 根据该位图创建一个纹理
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);

        // The GL error is only logged; the bitmap is still recycled and drawing goes on.
        int errorCode = GLES20.glGetError();
        if (errorCode != 0) {
            Log.e(BaseWallpaper.TAG, "Error loading GL texture. OpenGL code: " + errorCode);
        }

        // 回收位图
        mBitmap.recycle();
    }

    public void unloadTexture(GL10 gl10) {
        // 删除纹理
        if (textures != null) {
            // textures stays null until a draw has loaded a texture, so calling this earlier does
            // nothing.
            gl10.glDeleteTextures(1, textures, 0);
        }
    }
}
