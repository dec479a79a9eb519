/*
 * Holds one textured mesh for fixed-function OpenGL ES: callers supply vertex and
 * texture-coordinate buffers (and optionally per-vertex colors) plus a bitmap. draw uploads the
 * bitmap as a texture the first time it runs after loadBitmap, then translates by x and y and
 * renders the vertices as a triangle strip. The texture name is kept in textures so unloadTexture
 * can delete it. A bitmap must be set before the first draw, because the load flag starts out
 * true.
 */
package com.renrafen.lib.widget.bg.extra.lwp.parallax.sensor;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class NewSensorMesh {
    /**
     * Read only for its length: draw renders length/3 vertices, so it must hold xyz triples that
     * match mVerticesBuffer; for example, 12 floats give 4 vertices, which is two triangles.
     */
    private float[] vertices;
    public FloatBuffer mVerticesBuffer;
    public FloatBuffer mColorBuffer;

    public FloatBuffer mTextureBuffer;//缓冲

    public float x;
    public float y;
    public float z;

    public float rx;
    public float ry;
    public float rz;

    public int mTextureId;
    public Bitmap mBitmap;

    private final float mRGBA[] = {
            1.0f, 1.0f, 1.0f, 1.0f // WHITE
    };

    private float lastX;
    private float lastY;
    public int[] textures;
    private boolean haveGyro;
    /**
     * While true, the next draw uploads mBitmap before rendering; it starts true and is set again
     * by loadBitmap.
     */
    public boolean mShouldLoadTexture = true;

    public void setHaveGyro(boolean haveGyro) {
        this.haveGyro = haveGyro;
    }

    public void setVertices(float[] vertex) {
        this.vertices = vertex;
    }

    /**
     * Texture upload happens here rather than in loadBitmap because it needs the GL context that
     * is current while drawing.
     */
    public void draw(GL10 gl) {
        if (mShouldLoadTexture) {
            loadGLTexture(gl);
            mShouldLoadTexture = false;
        }
        // Only x and y are applied, and z is ignored; the translation multiplies the current
        // matrix, so the caller resets that matrix before each mesh.
        gl.glTranslatef(x, y, 0);// 平移
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);//绑定纹理器
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);//设置顶点数组可用
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);//设置纹理可用
        gl.glFrontFace(GL10.GL_CW);//设置顶点绘制方向
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVerticesBuffer);//顶点坐标
        // A white current color leaves texture colors as they are under the default modulate
        // texture environment.
        gl.glColor4f(mRGBA[0], mRGBA[1], mRGBA[2], mRGBA[3]);
        if (mColorBuffer != null) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);//设置顶点颜色可用
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        }
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);//材质坐标

        // The vertex count comes from vertices, not from the buffer, so both must describe the
        // same geometry.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);//绘制


        // 还原状态
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


        lastX = x;
        lastY = y;
    }

    /**
     * A null bitmap is ignored, which keeps the previous bitmap and the current load flag.
     */
    public void loadBitmap(Bitmap bm) {
        if(bm != null) {
            this.mBitmap = bm;
            mShouldLoadTexture = true;
        }
    }

    // 加载纹理
    public void loadGLTexture(GL10 gl) {
        // 用下面提到的 textures 给 texture 分配存储空间
        textures = new int[1];

        // Each load generates a new texture name and stores it in textures, replacing any earlier
        // one.
        gl.glGenTextures(1, textures, 0);// 创建纹理

        mTextureId = textures[0];//将纹理转为int值，便于传入到OpenGL图形库
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);// 绑定纹理

        // Nearest sampling when minified and linear when magnified; repeat wrapping tiles
        // coordinates outside 0..1.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);//设置小于显示区域的缩放过滤器
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);//设置大于显示区域的缩放过滤器
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);//设置S轴拉伸方式
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);//设置T轴拉伸方式


        // Uploads mipmap level 0 in the bitmap's own format; no other levels are made, which fits
        // the non-mipmap minify filter.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);//设置位图

        // Reads and discards the pending GL error flag.
        GLES20.glGetError();

        // The bitmap is recycled once it has been uploaded, so reloading the texture needs a fresh
        // loadBitmap call.
        mBitmap.recycle();
    }

    /**
     * Deletes only when a texture was generated; textures itself is left set.
     */
    public void unloadTexture(GL10 gl) {
        if(textures != null) {
            gl.glDeleteTextures(1, textures, 0);
        }
    }
}
