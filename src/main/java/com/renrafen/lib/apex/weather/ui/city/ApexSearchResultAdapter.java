package com.renrafen.lib.apex.weather.ui.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.ui.base.BaseListAdapter;
import com.renrafen.lib.apex.weather.ui.base.BaseViewHolder;
import com.renrafen.lib.weatherdata.core.module.city.CityData;

import java.util.List;

/**
 * Rows of the city search results; a tap hands the city to the city manager page.
 */
class ApexSearchResultAdapter extends BaseListAdapter<CityData> {

    private final Context mContext;
    private final ApexCityManagerContract.View mView;

    ApexSearchResultAdapter(Context context, ApexCityManagerContract.View view) {
        mContext = context;
        mView = view;
    }

    void onSetData(List<CityData> dataList) {
        replaceData(dataList);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_city_search_result, parent, false);
        return new SearchResultViewHolder(itemView);
    }

    class SearchResultViewHolder extends BaseViewHolder {
        private final TextView mCityNameTv;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            mCityNameTv = (TextView) itemView.findViewById(R.id.tv_search_result_city_name);
        }

        @Override
        public void onBindViewHolder(int position) {
            mCityNameTv.setText(mData.get(position).showAddressName);
        }

        @Override
        public void onItemClick(View view, int position) {
            mView.onSearchItemClick(mData.get(position));
        }
    }
}
