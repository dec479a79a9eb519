/*
 * Feeds an hourly forecast strip to a RecyclerView. Every item is 1/5.5 of the display width.
 * Items are bound from weatherData.hourForecast when that data is usable; otherwise the adapter
 * shows 12 placeholder items, reset to the values captured from the inflated layout. A click
 * reports the position stored in the item's tag, so only bound forecast items respond.
 * updateCityWeather swaps the data and rebinds every item.
 */
package com.renrafen.lib.apex.weather.ui.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.utils.TimeUtils;
import com.renrafen.lib.basewidget.util.CommonConstants;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * Main activity hourly detail adapter
 */
public class HourlyDetailAdapter extends RecyclerView.Adapter<HourlyDetailAdapter.HourViewHolder> {

    private Context mContext;
    /**
     * May be null or unusable; both cases fall back to placeholders in binding and counting.
     */
    private CityWeather cityWeather;
    private OnHourItemOnClickListener listener;

    public interface OnHourItemOnClickListener {
        void onItemClick(View view, int position);
    }

    public HourlyDetailAdapter(Context mContext, CityWeather cityWeather) {
        this.mContext = mContext;
        this.cityWeather = cityWeather;
    }

    @Override
    public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_card_hour_child, parent, false);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // About five and a half items fit across the screen; e.g. 1080 px / 5.5 = 196.36, cast
        // down to 196 px per item.
        layoutParams.width = (int) (ToolUtils.getDisplayWidthPixels(mContext) / 5.5f);
        rootView.setLayoutParams(layoutParams);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placeholders get a null tag, so clicks on them never reach the listener.
                Object tag = view.getTag();
                if (listener != null && cityWeather != null && tag != null) {
                    listener.onItemClick(view, (Integer) tag);
                }
            }
        });
        return new HourViewHolder(rootView);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(HourViewHolder holder, final int position) {
        // Without usable forecast data the holder is reset to its inflated state; these are the
        // placeholder items counted by getItemCount.
        if (cityWeather != null && cityWeather.weatherData.canUse &&
                cityWeather.weatherData.hourForecast != null && cityWeather.weatherData.hourForecast.size() > 0) {
            holder.itemView.setTag(position);

            WeatherData.Hour hourWeatherData = cityWeather.weatherData.hourForecast.get(position);
            long nowHour =  TimeUtils.getCurrentHourMills();
            long difDay =  hourWeatherData.mills - nowHour;
            if(difDay >= 0 && difDay < 1000 * 60 * 60) {

                holder.mTvHourTimeValue.setTextColor(ContextCompat.getColor(mContext, R.color.hour_normal_value_color));
            } else {
                holder.mTvHourTimeValue.setTextColor(ContextCompat.getColor(mContext, R.color.hour_normal_value_color));
            }

            // The icon, time, precipitation and temperature all come from helpers on the hour
            // entry that take the context.
            holder.mIvHourIcon.setImageResource(hourWeatherData.showWeatherIconRes(mContext));
            holder.mTvHourTimeValue.setText(hourWeatherData.showTime(mContext));
            // A precipitation equal to the empty-value sentinel shows the "unknown" string instead
            // of the number.
            if (hourWeatherData.showPrecipitation(mContext) == CommonConstants.DEFAULT_EMPTY_VALUE_INT) {
                holder.mTvHourPrepValue.setText(mContext.getString(R.string.unknown_value));
            } else {
                holder.mTvHourPrepValue.setText(String.valueOf(hourWeatherData.showPrecipitation(mContext)));
            }
            // The degree sign is appended to the temperature from showTemperature.
            holder.mTvHourTempValue.setText(hourWeatherData.showTemperature(mContext) + "\u00b0");
        } else {
            // A recycled holder may still show forecast data and a tag, so every field is restored
            // explicitly.
            holder.itemView.setTag(null);
            holder.mTvHourTimeValue.setTextColor(holder.initTimeColors);
            holder.mIvHourIcon.setImageDrawable(holder.initIcon);
            holder.mTvHourTimeValue.setText(holder.initTime);
            holder.mTvHourPrepValue.setText(holder.initPrep);
            holder.mTvHourTempValue.setText(holder.initTemp);
        }
    }

    @Override
    public int getItemCount() {
        // This test must match the one in onBindViewHolder, or binding would index hourForecast
        // past its size.
        if (cityWeather != null && cityWeather.weatherData.canUse &&
                cityWeather.weatherData.hourForecast != null
                && cityWeather.weatherData.hourForecast.size() > 0) {
            return cityWeather.weatherData.hourForecast.size();
        }
        // Placeholder count used when no usable forecast exists.
        return 12;
    }

    class HourViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView mTvHourTimeValue;
        ImageView mIvHourIcon;
        TextView mTvHourTempValue;
        TextView mTvHourPrepValue;
        ColorStateList initTimeColors;
        Drawable initIcon;
        CharSequence initTime;
        CharSequence initTemp;
        CharSequence initPrep;

        HourViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mTvHourTimeValue = (TextView) itemView.findViewById(R.id.tv_hour_time_value);
            mIvHourIcon = (ImageView) itemView.findViewById(R.id.iv_hour_icon);
            mTvHourTempValue = (TextView) itemView.findViewById(R.id.tv_hour_temp_value);
            mTvHourPrepValue = (TextView) itemView.findViewById(R.id.tv_hour_prep_value);
            // Captured once from the freshly inflated layout, before any binding, so these hold
            // the layout defaults used for placeholders.
            initTimeColors = mTvHourTimeValue.getTextColors();
            initIcon = mIvHourIcon.getDrawable();
            initTime = mTvHourTimeValue.getText();
            initTemp = mTvHourTempValue.getText();
            initPrep = mTvHourPrepValue.getText();
        }
    }

    public void updateCityWeather(CityWeather cityWeather) {
        this.cityWeather = cityWeather;
        notifyDataSetChanged();
    }

    public void setHourItemOnCLickListener(OnHourItemOnClickListener listener){
        this.listener = listener;
    }
}
