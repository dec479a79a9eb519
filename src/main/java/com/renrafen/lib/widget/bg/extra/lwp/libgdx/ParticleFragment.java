package com.renrafen.lib.widget.bg.extra.lwp.libgdx;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.renrafen.lib.widget.bg.R;

/**
 * Plays weather particle effects on a transparent libGDX surface above the parallax scene. The
 * libGDX fragment runs as a child, so the host activity needs no libGDX callbacks.
 */
public class ParticleFragment extends Fragment implements AndroidFragmentApplication.Callbacks {
    private final ParticleEffectView mParticleEffectView = new ParticleEffectView();

    /** The libGDX application drawing mParticleEffectView. */
    public static class ParticleApplication extends AndroidFragmentApplication {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
            config.r = config.g = config.b = config.a = 8;
            View view = initializeForView(((ParticleFragment) getParentFragment()).mParticleEffectView, config);
            if (view instanceof SurfaceView) {
                ((SurfaceView) view).getHolder().setFormat(PixelFormat.TRANSLUCENT);
                ((SurfaceView) view).setZOrderOnTop(true);
            }
            return view;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The <fragment> tag gives this view its own id, so the libGDX child gets a container inside it.
        FrameLayout view = new FrameLayout(inflater.getContext());
        View app = new FrameLayout(inflater.getContext());
        app.setId(R.id.libgdx_particle_app);
        view.addView(app);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getChildFragmentManager().findFragmentById(R.id.libgdx_particle_app) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.libgdx_particle_app, new ParticleApplication()).commit();
        }
    }

    /** x and y are shares of the screen size, from its bottom-left corner. */
    public void play(String particleFileName, String extentPath, float x, float y) {
        mParticleEffectView.setCanDraw(true);
        mParticleEffectView.play(particleFileName, extentPath, x, y, false);
    }

    /** Drops the running effects before the view goes away. */
    public void preDestory() {
        mParticleEffectView.setCanDraw(false);
    }

    @Override
    public void exit() {
    }
}
