/*
 * Lists the cities in a dropdown and adds one trailing "edit location" row, so the count is cities
 * + 1, or 0 when the list is null. Each row's tag holds its position, and a click passes that
 * position to the listener; a position equal to the list size means the edit row. An item
 * decoration, created lazily, reserves a thin gap above the last row and paints a divider into it.
 */
package com.renrafen.lib.apex.weather.ui.main.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

import java.util.List;

public class SpinnerCityRvAdapter extends RecyclerView.Adapter<SpinnerCityRvAdapter.SpinnerViewHolder> {

    private Context mContext;
    private List<CityWeather> cityWeathers;
    private OnCityItemClickListener listener;
    private SpinnerCityRvDecoration mDecoration;
    private int mMaxWidth = 0;

    public SpinnerCityRvAdapter(Context mContext, List<CityWeather> lists) {
        this.mContext = mContext;
        this.cityWeathers = lists;
    }

    @Override
    public SpinnerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.spinner_row_dropdown_item, viewGroup, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The tag is always set in onBindViewHolder, so a bound row always carries an
                    // Integer position.
                    listener.onCityItemClick(view, (Integer) view.getTag());
                }
            }
        });
        return new SpinnerViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SpinnerViewHolder spinnerViewHolder, int i) {
        spinnerViewHolder.itemView.setTag(i);
        // e.g. with 3 cities, positions 0-2 show city names and position 3 shows the edit row.
        if (i == cityWeathers.size()) {
            spinnerViewHolder.cityName.setText(com.renrafen.lib.apex.R.string.edit_location);
            // The per-row line view is hidden in both branches; the only separator is the one the
            // decoration draws.
            spinnerViewHolder.cityLine.setVisibility(View.GONE);
        } else {
            spinnerViewHolder.cityLine.setVisibility(View.GONE);
            spinnerViewHolder.cityName.setText(cityWeathers.get(i).cityData.showAddressName);
        }
    }

    @Override
    public int getItemCount() {
        if (cityWeathers == null) return 0;
        return cityWeathers.size() + 1;
    }

    public interface OnCityItemClickListener {
        void onCityItemClick(View view, int position);
    }

    public void setCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void updateCityList(List<CityWeather> lists) {
        this.cityWeathers = lists;
        notifyDataSetChanged();
    }

    class SpinnerViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView cityName;
        View cityLine;

        SpinnerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cityName = (TextView) itemView.findViewById(R.id.spinner_city_name);
            cityLine = itemView.findViewById(R.id.spinner_city_name_line);
        }
    }



    /**
     * One instance is created and reused; the caller must add it to the RecyclerView.
     */
    public SpinnerCityRvDecoration getDecoration() {
        if (mDecoration == null) {
            mDecoration = new SpinnerCityRvDecoration();
        }
        return mDecoration;
    }


    private class SpinnerCityRvDecoration extends RecyclerView.ItemDecoration {

        /**
         * Height of the gap and divider: 0.4 dp converted to pixels.
         */
        private int offset = ToolUtils.dp2px(mContext, 0.4f);
        private Drawable mDrawable = new ColorDrawable(ContextCompat.getColor(mContext, R.color.main_card_black_20));

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The last adapter position is always the edit row, so only that row gets a top offset
            // to make room for the divider.
            if (parent.getChildAdapterPosition(view) == getItemCount() - 1) {
                outRect.top = this.offset;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // draw a divider above the last item
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Only attached children are checked, so nothing is drawn while the edit row is
                // scrolled out of view.
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position != getItemCount() - 1) continue;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider spans the padded width and fills exactly the gap reserved in
                // getItemOffsets, from child.top - offset up to child.top.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int bottom = child.getTop();
                int top = bottom - offset;

                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
                // Only one row can be last, so the scan stops after drawing it.
                break;
            }
        }
    }
}
