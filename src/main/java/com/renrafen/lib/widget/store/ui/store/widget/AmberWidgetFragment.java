package com.renrafen.lib.widget.store.ui.store.widget;

import android.view.View;
import android.widget.LinearLayout;

import com.renrafen.lib.store.R;
import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.store.base.AbsBaseFragment;
import com.renrafen.lib.widget.store.delegate.IStoreList;
import com.renrafen.lib.widget.store.delegate.IWidgetDatasource;

/**
 * The store's widget tab: the app's own header (its pro banner) above the widget list.
 */
public class AmberWidgetFragment extends AbsBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_list;
    }

    @Override
    protected void initView(View view) {
        LinearLayout list = (LinearLayout) view.findViewById(R.id.store_list);
        IStoreList storeList = StoreManager.get().getStoreList();
        IWidgetDatasource datasource = storeList == null ? null : storeList.getDatasource();
        if (datasource != null && datasource.providerHasWidgetHeaderView() && datasource.providerNeedHiddenHeader()) {
            list.addView(datasource.providerDiyWidgetHeaderView());
        }
    }
}
