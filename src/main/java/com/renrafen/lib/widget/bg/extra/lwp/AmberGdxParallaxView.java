/*
 * Shows an animated weather background made of three stacked layers: a parallax image view at the
 * bottom, a particle fragment inflated from a layout in the middle, and a black overlay on top.
 * onUpdateWeather turns a CityWeather into a Weather value through getWeather and passes it to
 * startWeather. startWeather fades the overlay in and out over 1.5 s and swaps the parallax images
 * and the particle effect while the screen is darkest. The host context must be a support
 * FragmentActivity; the particle fragment is looked up on attach and told to tear down on detach.
 */
package com.renrafen.lib.widget.bg.extra.lwp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.widget.bg.R;
import com.renrafen.lib.widget.bg.WeatherView;
import com.renrafen.lib.widget.bg.extra.lwp.libgdx.ParticleFragment;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.AmberParallaxView;

public class AmberGdxParallaxView extends FrameLayout implements WeatherView {

    /**
     * Last value passed to startWeather, null until the first change; the animation listener reads
     * it to pick the resources to load.
     */
    private Weather mWeather = null;
    private AmberParallaxView mAmberParallaxView;
    private ParticleFragment mParticleFragment;
    /**
     * Black overlay that startWeather fades to hide the scene swap; it starts fully transparent.
     */
    private View mView;

    /**
     * Day and night variants of each scene; each value has its own parallax set and particle file
     * in startWeather.
     */
    public enum Weather {
        CLEAR, CLEAR_NIGHT,
        CLOUDY, CLOUDY_NIGHT,
        RAIN, RAIN_NIGHT,
        SNOW, SNOW_NIGHT,
        THUNDER, THUNDER_NIGHT,
        WIND, WIND_NIGHT
    }

    public AmberGdxParallaxView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AmberGdxParallaxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AmberGdxParallaxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the layers in z-order, since a FrameLayout draws later children on top: parallax
     * view, then the fragment layout, then the overlay. Every constructor calls it, so it runs
     * once per instance.
     */
    public void init(Context context) {

        // The four image names are handed to AmberParallaxView as its initial set; startWeather
        // later replaces them through reloadResource.
        mAmberParallaxView = new AmberParallaxView(context,
                new String[]{
                    "aurora_4.jpg",
                    "aurora_3.png",
                    "aurora_2.png",
                    "aurora_1.png"
                });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mAmberParallaxView, layoutParams);

        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // A finishing activity gets no fragment layout, so the lookup on attach finds nothing
            // and startWeather then skips particles through its null check.
            if (!activity.isFinishing()) {
                LayoutInflater.from(context).inflate(R.layout.layout_libgdx_frag, this);
            }
        } else {
            // Any other context is rejected here, which also keeps the FragmentActivity cast in
            // onAttachedToWindow from failing.
            throw new RuntimeException("必须依赖于 v4版本的 FragmentActivity");
        }

        mView = new View(context);
        mView.setBackgroundColor(Color.parseColor("#000000"));
        mView.setAlpha(0f);
        addView(mView, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup repeats on each attach until it finds the fragment, after which the reference
        // is kept for the life of the view.
        if (mParticleFragment == null) {
            FragmentActivity fragmentActivity = ((FragmentActivity) getContext());
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            mParticleFragment = (ParticleFragment) fragmentManager.findFragmentById(R.id.libgdx_frag);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window tears down the particle fragment's effects through preDestory.
        preDestory();
    }

    /**
     * Timestamp of the latest weather change. Each animation captures its own copy and stops
     * acting once a newer call overwrites this field; volatile so the listener sees writes made
     * inside the synchronized startWeather.
     */
    private volatile long mNewUpdateTime = 0;

    /**
     * Repeating the current weather does nothing, so a refresh with unchanged data causes no
     * flash. Otherwise the overlay runs alpha 0 to 0.9 and back to 0 over 1500 ms, and the
     * listener loads the new scene once, about 642 ms in. A null weather is still recorded and
     * still plays the fade, but the listener returns without loading anything.
     */
    public synchronized void startWeather(final Weather weather) {
        if (mWeather == weather) {
            return;
        }
        mNewUpdateTime = System.currentTimeMillis();
        final long currentTime = mNewUpdateTime;
        String w = String.valueOf(weather);
        Log.d("USE_LIB_GDX", "start:" + w);
        mWeather = weather;
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(mView, "alpha", 0f, 0.9f, 0f);
        objectAnimator.setDuration(1500);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Update callbacks fire every frame, so this flag limits the swap to the first frame
            // past the threshold.
            boolean mLoadedNew = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ignore animations superseded by a newer weather change
                if (weather == null
                        || currentTime != mNewUpdateTime) {
                    return;
                }
                // swap the scene while the dark overlay is near its peak
                if (!mLoadedNew && animation.getCurrentPlayTime() > animation.getDuration() / 7 * 3) {
                    // The threshold is 1500 / 7 * 3 in long division, so 214 * 3 = 642 ms, just
                    // before the overlay reaches 0.9 at the 750 ms midpoint of its keyframes.
                    mLoadedNew = true;

                    if (mAmberParallaxView != null) {
                        Log.d("USE_LIB_GDX", "anim:" + String.valueOf(weather));
                        // Reads the field mWeather, the most recent value set by startWeather,
                        // rather than the captured weather.
                        switch (mWeather) {
                            case CLEAR:
                                mAmberParallaxView.reloadResource("clear", 3, true);
                                break;
                            case CLEAR_NIGHT:
                                mAmberParallaxView.reloadResource("clear_night", 3, true);
                                break;
                            case CLOUDY:
                                mAmberParallaxView.reloadResource("cloudy", 3, true);
                                break;
                            case CLOUDY_NIGHT:
                                mAmberParallaxView.reloadResource("cloudy_night", 3, true);
                                break;
                            case RAIN:
                                // RAIN and RAIN_NIGHT reuse the cloudy parallax sets; only their
                                // particle effects differ.
                                mAmberParallaxView.reloadResource("cloudy", 3, true);
                                break;
                            case RAIN_NIGHT:
                                mAmberParallaxView.reloadResource("cloudy_night", 3, true);
                                break;
                            case SNOW:
                                mAmberParallaxView.reloadResource("snow", 3, true);
                                break;
                            case SNOW_NIGHT:
                                mAmberParallaxView.reloadResource("snow_night", 3, true);
                                break;
                            case THUNDER:
                                mAmberParallaxView.reloadResource("thunder", 3, true);
                                break;
                            case THUNDER_NIGHT:
                                mAmberParallaxView.reloadResource("thunder_night", 3, true);
                                break;
                            case WIND:
                                mAmberParallaxView.reloadResource("wind", 3, true);
                                break;
                            case WIND_NIGHT:
                                mAmberParallaxView.reloadResource("wind_night", 3, true);
                                break;
                        }
                    }

                    // Particles are skipped when the fragment was never found or is not attached
                    // to its activity.
                    if (mParticleFragment != null && mParticleFragment.isAdded()) {

                        switch (mWeather) {
                            case CLEAR:
                                mParticleFragment.play("weatherparticle/clear.p", "weatherparticle/", 0F, 1F);
                                break;
                            case CLEAR_NIGHT:
                                mParticleFragment.play("weatherparticle/clear_night.p", "weatherparticle/", 0f, 1F);
                                break;
                            case CLOUDY:
                                mParticleFragment.play("weatherparticle/cloudy.p", "weatherparticle/", 0f, 1F);
                                break;
                            case CLOUDY_NIGHT:
                                mParticleFragment.play("weatherparticle/cloudy_night.p", "weatherparticle/", 0f, 1F);
                                break;
                            case RAIN:
                                mParticleFragment.play("weatherparticle/rain.p", "weatherparticle/", 0f, 1F);
                                break;
                            case RAIN_NIGHT:
                                mParticleFragment.play("weatherparticle/rain_night.p", "weatherparticle/", 0f, 1F);
                                break;
                            case SNOW:
                                mParticleFragment.play("weatherparticle/snow.p", "weatherparticle/", 0f, 1F);
                                break;
                            case SNOW_NIGHT:
                                mParticleFragment.play("weatherparticle/snow_night.p", "weatherparticle/", 0f, 1F);
                                break;
                            case THUNDER:
                                mParticleFragment.play("weatherparticle/thunder.p", "weatherparticle/", 0f, 1F);
                                break;
                            case THUNDER_NIGHT:
                                mParticleFragment.play("weatherparticle/thunder_night.p", "weatherparticle/", 0f, 1F);
                                break;
                            case WIND:
                                // Both wind variants pass 0 as the last argument, where every
                                // other case passes 1.
                                mParticleFragment.play("weatherparticle/wind.p", "weatherparticle/", 0f, 0f);
                                break;
                            case WIND_NIGHT:
                                mParticleFragment.play("weatherparticle/wind_night.p", "weatherparticle/", 0f, 0f);
                                break;
                        }
                    }
                }
            }
        });
        objectAnimator.start();

    }

    /**
     * Forwards teardown to the particle fragment if one was found; onDetachedFromWindow also calls
     * it.
     */
    public void preDestory() {
        if (mParticleFragment != null) {
            mParticleFragment.preDestory();
        }
    }

    @Override
    public void onUpdateWeather(CityWeather cityWeather) {
        // A null result from getWeather reaches startWeather as null, which records it and fades
        // without loading a scene.
        Weather weather = getWeather(cityWeather);
        startWeather(weather);
    }

    /**
     * Maps the current conditions' icon code to a Weather, choosing the day or night variant from
     * isLight. For example, icon 16 by night gives THUNDER_NIGHT, and an unlisted code such as 9
     * by day gives CLEAR. Only the CLEAR, CLOUDY, RAIN, THUNDER and SNOW pairs can come out of
     * this mapping.
     */
    public Weather getWeather(CityWeather cityWeather) {
        if (cityWeather != null && cityWeather.weatherData != null && cityWeather.weatherData.currentConditions != null) {
            int weatherIcon = cityWeather.weatherData.currentConditions.weatherIcon;
            boolean isDay = cityWeather.weatherData.currentConditions.isLight();
            switch (weatherIcon) {
                case 1:
                case 30:
                case 31:
                case 33:
                    // clear
                    return isDay ? AmberGdxParallaxView.Weather.CLEAR
                            : AmberGdxParallaxView.Weather.CLEAR_NIGHT;
                case 2:
                case 32:
                case 34:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 36:
                case 38:
                case 3:
                case 35:
                case 37:
                case 11:
                    // cloudy
                    return isDay ? AmberGdxParallaxView.Weather.CLOUDY
                            : AmberGdxParallaxView.Weather.CLOUDY_NIGHT;
                case 12:
                case 13:
                case 18:
                case 14:
                case 15:
                case 24:
                case 25:
                case 26:
                case 39:
                case 40:
                case 41:
                case 42:
                case 29:
                    // rain
                    return isDay ? AmberGdxParallaxView.Weather.RAIN
                            : AmberGdxParallaxView.Weather.RAIN_NIGHT;
                case 16:
                case 17:
                    // thunder
                    return isDay ? AmberGdxParallaxView.Weather.THUNDER
                            : AmberGdxParallaxView.Weather.THUNDER_NIGHT;
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 43:
                case 44:
                    // snow
                    return isDay ? AmberGdxParallaxView.Weather.SNOW
                            : AmberGdxParallaxView.Weather.SNOW_NIGHT;
                default:
                    return isDay ? AmberGdxParallaxView.Weather.CLEAR
                            : AmberGdxParallaxView.Weather.CLEAR_NIGHT;
            }
        }
        // A missing city, weather data or current conditions yields null rather than a default
        // scene.
        return null;
    }

}
