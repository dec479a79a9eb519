package com.renrafen.lib.apex.weather.ui.store.base;

import android.content.Context;
import android.view.View;

import com.renrafen.lib.widget.store.base.AbsBaseFragment;

/**
 * Base of the store's tab pages: the store shows it as a tab, it fills its layout in setUpView.
 */
public abstract class BaseStoreFragment extends AbsBaseFragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void initView(View view) {
        setUpView(view);
    }

    protected abstract void setUpView(View parentView);

    /** Loads the page's content again from its start. */
    public abstract void onRefreshPage();
}
