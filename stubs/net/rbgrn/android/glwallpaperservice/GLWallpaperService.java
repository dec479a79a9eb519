/*
 * Stand-in for GLWallpaperService (net.rbgrn.android.glwallpaperservice), the small outside library
 * that gives a live wallpaper an OpenGL engine; it is not in a served registry. Only the members the
 * app calls. The engine lends its wallpaper surface to a GLSurfaceView, whose GL thread then draws
 * with the given renderer.
 */
package net.rbgrn.android.glwallpaperservice;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class GLWallpaperService extends WallpaperService {

    /** A wallpaper renderer is a GLSurfaceView renderer, so views can use one too. */
    public interface Renderer extends GLSurfaceView.Renderer {
    }

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {
        public static final int RENDERMODE_CONTINUOUSLY = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

        private EngineSurfaceView mSurfaceView;

        /** A GLSurfaceView drawing into the engine's surface; it gets the holder's callbacks itself. */
        private class EngineSurfaceView extends GLSurfaceView {
            EngineSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void release() {
                super.onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mSurfaceView = new EngineSurfaceView(GLWallpaperService.this);
        }

        public void setRenderer(Renderer renderer) {
            mSurfaceView.setRenderer(renderer);
        }

        public void setRenderMode(int renderMode) {
            mSurfaceView.setRenderMode(renderMode);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                onResume();
            } else {
                onPause();
            }
            super.onVisibilityChanged(visible);
        }

        public void onResume() {
            mSurfaceView.onResume();
        }

        public void onPause() {
            mSurfaceView.onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mSurfaceView.release();
        }
    }
}
