package com.renrafen.lib.widget.store.ui.store.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.store.R;
import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.store.base.AbsBaseFragment;
import com.renrafen.lib.widget.store.delegate.IExportEntryItem;
import com.renrafen.lib.widget.store.delegate.IStoreList;

/**
 * The store's "Mine" tab: the entries the app adds; a tap runs the entry's action.
 */
public class AmberMineFragment extends AbsBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_list;
    }

    @Override
    protected void initView(View view) {
        LinearLayout list = (LinearLayout) view.findViewById(R.id.store_list);
        IStoreList storeList = StoreManager.get().getStoreList();
        if (storeList == null || storeList.getExportEntryItems() == null) {
            return;
        }
        for (final IExportEntryItem item : storeList.getExportEntryItems()) {
            TextView entry = new TextView(getContext());
            entry.setText(item.getTitle());
            entry.setPadding(48, 36, 48, 36);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.providerEntryListener().onAction(v, getActivity(), item);
                }
            });
            list.addView(entry);
        }
    }
}
