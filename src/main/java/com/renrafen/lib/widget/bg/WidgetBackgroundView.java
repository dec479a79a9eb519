package com.renrafen.lib.widget.bg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renrafen.lib.apex.weather.utils.BackgroundLoader;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.widget.bg.extra.lwp.AmberGdxParallaxView;

/**
 * The weather screen's background, as the settings chose it (WidgetBackgroundManager): type 1 the
 * picture of the shown city's current weather, day or night; type 2 the animated scene of that
 * weather (AmberGdxParallaxView) over the picture. A change of the setting shows at once.
 */
public class WidgetBackgroundView extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int TYPE_ANIMATED = 2;

    private CityWeather mCityWeather;
    /** Made on the first use of type 2 and kept, as its particle fragment is inflated once. */
    private AmberGdxParallaxView mAnimatedView;

    public WidgetBackgroundView(Context context) {
        super(context);
    }

    public WidgetBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateWeather(CityWeather cityWeather) {
        if (cityWeather == null || cityWeather.weatherData == null || !cityWeather.weatherData.canUse) {
            return;
        }
        mCityWeather = cityWeather;
        setBackgroundResource(BackgroundLoader.getBackgroundRes(cityWeather.weatherData.currentConditions.weatherIcon,
                cityWeather.weatherData.currentConditions.isLight()));
        showType();
    }

    private void showType() {
        boolean animated = WidgetBackgroundManager.getInstance().getBackgroundViewType(getContext()) == TYPE_ANIMATED;
        if (animated && mAnimatedView == null) {
            mAnimatedView = new AmberGdxParallaxView(getContext());
            addView(mAnimatedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mAnimatedView != null) {
            mAnimatedView.setVisibility(animated ? VISIBLE : GONE);
            if (animated && mCityWeather != null) {
                mAnimatedView.onUpdateWeather(mCityWeather);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WidgetBackgroundManager.getInstance().getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        showType();
    }

    @Override
    protected void onDetachedFromWindow() {
        WidgetBackgroundManager.getInstance().getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        showType();
    }
}
