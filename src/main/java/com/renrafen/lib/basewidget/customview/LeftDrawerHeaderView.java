package com.renrafen.lib.basewidget.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.ImageViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

import java.util.List;

/**
 * Header of the home screen's left drawer: the app name, the list of cities and the entries for
 * relocating, the city manager, the theme store, settings, news, help and pro. Clicks go to the
 * DrawerOnClickListener.
 */
public class LeftDrawerHeaderView extends LinearLayout implements View.OnClickListener {

    public interface DrawerOnClickListener {
        void onSettingItemClick();

        void onCityItemClick(int index);

        void onLocManagerItemClick();

        void onProVerClick(View view);

        void onReLocationItemClick();

        void onThemeStoreClick();

        void onProVersionClick();
    }

    private DrawerOnClickListener mListener;
    private final LinearLayout mCityList;
    private final View mProVerLayout;

    public LeftDrawerHeaderView(Context context) {
        this(context, null);
    }

    public LeftDrawerHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftDrawerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.left_drawer_header_view, this, true);
        mCityList = (LinearLayout) findViewById(R.id.left_city_list);
        mProVerLayout = findViewById(R.id.pro_ver_layout);
        int[] clickable = {R.id.relocation_layout, R.id.city_manager_layout, R.id.customize_layout, R.id.setting_layout,
                R.id.pro_ver_layout, R.id.pro_version_layout};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        if (getLeftTopAppTextBack() != 0) {
            findViewById(R.id.left_app_name).setBackgroundResource(getLeftTopAppTextBack());
        }
        if (getLeftIconTintColor() != 0) {
            ColorStateList tint = ColorStateList.valueOf(getLeftIconTintColor());
            for (int id : new int[]{R.id.relocation_icon, R.id.city_icon, R.id.customize_icon, R.id.setting_icon}) {
                ImageViewCompat.setImageTintList((ImageView) findViewById(id), tint);
            }
        }
        mProVerLayout.setVisibility(needShowPro() ? VISIBLE : GONE);
    }

    public void setDrawerOnClickListener(DrawerOnClickListener listener) {
        mListener = listener;
    }

    /** Lists the cities (those of getAllCityWeathers() when it gives any); a tap selects a city's page. */
    public void updateLeftCityList(List<CityWeather> cityWeathers) {
        List<CityWeather> cities = getAllCityWeathers() != null ? getAllCityWeathers() : cityWeathers;
        mCityList.removeAllViews();
        if (cities == null) {
            return;
        }
        for (int i = 0; i < cities.size(); i++) {
            final int index = i;
            TextView city = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.left_drawer_city_item, mCityList, false);
            city.setText(cities.get(i).cityData.cityName);
            city.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCityItemClick(index);
                    }
                }
            });
            mCityList.addView(city);
        }
    }

    public void updateProVerLayoutVisibility(boolean hide) {
        mProVerLayout.setVisibility(hide || !needShowPro() ? GONE : VISIBLE);
    }

    /** Background of the app name at the top; 0 keeps the layout's. */
    public int getLeftTopAppTextBack() {
        return 0;
    }

    /** Tint of the entry icons; 0 keeps their colours. */
    public int getLeftIconTintColor() {
        return 0;
    }

    /** The cities to list; null lists those given to updateLeftCityList. */
    public List<CityWeather> getAllCityWeathers() {
        return null;
    }

    public boolean needShowPro() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.relocation_layout) {
            mListener.onReLocationItemClick();
        } else if (id == R.id.city_manager_layout) {
            mListener.onLocManagerItemClick();
        } else if (id == R.id.customize_layout) {
            mListener.onThemeStoreClick();
        } else if (id == R.id.setting_layout) {
            mListener.onSettingItemClick();
        } else if (id == R.id.pro_ver_layout) {
            mListener.onProVerClick(v);
        } else if (id == R.id.pro_version_layout) {
            mListener.onProVersionClick();
        }
    }
}
