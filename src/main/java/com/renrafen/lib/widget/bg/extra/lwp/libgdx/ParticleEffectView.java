/*
 * Renders libGDX particle effects as the ApplicationListener of a GL surface, one requested effect
 * at a time. play only records the file, image path and position and sets a flag; the next render
 * call on the GL thread disposes the current effects and loads the new one through reset.
 * setCanDraw(false) and forceOver stop drawing. render, play, setCanDraw and the runnable it posts
 * all lock this object while touching the effect list.
 */
package com.renrafen.lib.widget.bg.extra.lwp.libgdx;

import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class ParticleEffectView implements ApplicationListener {


    private static final String TAG = "giftParticleEffectView";
    private AssetManager mAssetManager = new AssetManager();
    private SpriteBatch mBatch;
    private ParticleEffectPool mParticleEffectPool = null;
    private List<ParticleEffect> mParticleList = new ArrayList<>();
    /**
     * Nothing in this class clears it once set, and render then only clears the screen each frame.
     */
    private boolean forceOver = false;
    private String mParticleFileName;
    private String mExtentPath;
    private float mX;
    private float mY;
    private boolean mIsLand = false;
    /**
     * While false, render disposes every effect it holds and draws nothing.
     */
    private boolean m_candraw = true;
    private int mWidth = 0;
    private int mHeight = 0;

    public void forceOver() {
        forceOver = true;
    }

    public interface OnStateListener {
        public void OnBegin();

        public void OnFinish();
    }


    @Override
    public void create() {

        // Guarded so a second create call keeps the existing batch and pool.
        if (mBatch == null) {
            mBatch = new SpriteBatch();

            if (mParticleEffectPool == null) {
                // The pool starts with room for 3 effects and keeps at most 3 freed ones; reset
                // takes effects from it with obtain.
                mParticleEffectPool = new ParticleEffectPool(new ParticleEffect(), 3, 3);
            }

            // mWidth takes the shorter screen side and mHeight the longer, so a 1920x1080 surface
            // gives 1080 and 1920.
            mWidth = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth();
            mHeight = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getWidth() :Gdx.graphics.getHeight();

        }
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Re-enabling only flips the flag; the list stays empty until reset loads a pending play
     * request.
     */
    public synchronized void setCanDraw(final boolean candraw) {
        m_candraw = candraw;
        if (!m_candraw && Gdx.app != null) {
            // The effects' textures belong to the GL context, so they are disposed on the GL
            // thread, which runs posted runnables before its next frame.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    synchronized (ParticleEffectView.this) {
                        int k = 0;
                        // k stays 0, so index 0 is removed and disposed until the list is empty.
                        while (mParticleList.size() > 0) {
                            final ParticleEffect particleEffect = mParticleList.get(k);
                            mParticleList.remove(particleEffect);
                            particleEffect.dispose();
                            k--;
                            k++;
                        }
                    }
                }
            });
        }
    }

    @Override
    public synchronized void render() {


        // The screen is cleared to transparent black every frame, even when forceOver or a
        // disabled state leaves nothing to draw.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT |
                GL20.GL_DEPTH_BUFFER_BIT);

        if (!forceOver) {
            if (!m_candraw) {
                int i = 0;
                while (mParticleList.size() > 0) {
                    final ParticleEffect particleEffect = mParticleList.get(i);
                    mParticleList.remove(particleEffect);
                    particleEffect.dispose();
                    i--;
                    i++;
                }
                return;
            }

            // load the effect requested by play() on the render thread
            reset();

            mBatch.begin();

            for (int i = 0; i < mParticleList.size(); i++) {

                final ParticleEffect particleEffect = mParticleList.get(i);

                if (!particleEffect.isComplete()) {
                    particleEffect.draw(mBatch, Gdx.graphics.getDeltaTime());
                } else {
                    // A finished effect is removed and disposed. Stepping i back revisits the
                    // element that shifted into its slot.
                    mParticleList.remove(particleEffect);
                    particleEffect.dispose();
                    i--;
                }
            }
            mBatch.end();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        mBatch.dispose();
        for (ParticleEffect info : mParticleList) {
            if (info != null) {
                info.dispose();
            }
        }
        if (mParticleEffectPool != null) {
            mParticleEffectPool.clear();
        }
    }

    private boolean mNeedReset = false;

    /**
     * The previous effect keeps drawing until the next frame runs reset, and a second call before
     * that frame replaces the first.
     */
    public synchronized void play(String particleFileName, String extentPath, float x, float y,boolean isLand) {
        mNeedReset = true;
        mParticleFileName = particleFileName;
        mExtentPath = extentPath;
        mX = x;
        mY = y;
        mIsLand = isLand;
    }



    /**
     * Runs inside render on the GL thread. It drops all current effects, then loads the .p file
     * from internal storage with images from the first existing image directory. The effect is
     * placed at mX and mY as fractions of the screen, so x 0 and y 1 on a 1080x1920 screen gives
     * (0, 1920), and scaled by width / 360, which is 3.0 for a width of 1080.
     */
    private void reset() {

        if (mNeedReset) {
            mNeedReset = false;

            int i = 0;
            while (mParticleList.size() > 0) {
                final ParticleEffect particleEffect = mParticleList.get(i);
                mParticleList.remove(particleEffect);
                particleEffect.dispose();
                i--;
                i++;
            }

            final String particleFileName = mParticleFileName;
            final String extentPath = mExtentPath;
            ParticleEffect particleTmp = mParticleEffectPool.obtain();
            if (Gdx.files.internal(particleFileName).exists()) {
                // images are taken from external storage first, then from the internal assets
                if (Gdx.files.external(extentPath).exists()) {
                    particleTmp.load(Gdx.files.internal(particleFileName), Gdx.files.external(extentPath));
                } else if (Gdx.files.internal(extentPath).exists()) {
                    particleTmp.load(Gdx.files.internal(particleFileName), Gdx.files.internal(extentPath));
                } else {
                    // With no image directory in either place, the obtained effect is not added,
                    // so nothing draws until the next play call.
                    return;
                }

                int widgt = Gdx.graphics.getWidth();
                int height = Gdx.graphics.getHeight();
                particleTmp.setPosition(mX * widgt, mY * height);
                particleTmp.scaleEffect(widgt / 360.0f);

                mParticleList.add(particleTmp);
            } else {
                Log.e(TAG, "storePath is not exists:" + extentPath);
            }

        }
    }


}
