/*
 * Configures the widget store. initStoreManager builds a navigation bar, a two-tab tool bar and
 * the store shell, then hands them to StoreManager along with a store list. createStoreList
 * supplies a data source that uses billing state and the has_billing resource to decide on a Pro
 * banner header. It also supplies a click listener that sends widget plugin taps either to the Pro
 * purchase dialog or to a plugin preview dialog. Purchases start through BillingManager, are
 * logged through ProStaticUtil, and the dialog itself belongs to the ProDialogManager singleton.
 */
package com.renrafen.lib.apex.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.ui.main.widget.ProbannerView;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.store.plugin.WidgetPluginDialog;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.widget.billing.utils.BillingStaticUtil;
import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.store.base.AbsBaseFragment;
import com.renrafen.lib.widget.store.config.ConfigureNavigationBar;
import com.renrafen.lib.widget.store.config.ConfigureNavigationItem;
import com.renrafen.lib.widget.store.config.ConfigureStore;
import com.renrafen.lib.widget.store.config.ConfigureStoreList;
import com.renrafen.lib.widget.store.config.ConfigureTabBarItem;
import com.renrafen.lib.widget.store.config.ConfigureTabToolBar;
import com.renrafen.lib.store.data.ItemData;
import com.renrafen.lib.widget.store.delegate.IBarItem;
import com.renrafen.lib.widget.store.delegate.IExportEntryItem;
import com.renrafen.lib.widget.store.delegate.INavaigationBar;
import com.renrafen.lib.widget.store.delegate.INavigationItem;
import com.renrafen.lib.widget.store.delegate.IPlugItemClickListener;
import com.renrafen.lib.widget.store.delegate.IStore;
import com.renrafen.lib.widget.store.delegate.IStoreList;
import com.renrafen.lib.widget.store.delegate.ITabBarItem;
import com.renrafen.lib.widget.store.delegate.ITabToolBar;
import com.renrafen.lib.widget.store.delegate.IView;
import com.renrafen.lib.widget.store.delegate.IWidgetDatasource;
import com.renrafen.lib.widget.store.ui.store.mine.AmberMineFragment;
import com.renrafen.lib.apex.weather.ui.store.WidgetStoreFragment;

import java.util.ArrayList;
import java.util.List;

public class StoreConfigUtils {
    public static void initStoreManager(Context pContext, List<IExportEntryItem> pItems) {
        // The two arrays pair by index: tab i gets title TAB_BAR_ITEM_TITLES[i] and fragment
        // STORE_FRAGMENT[i], so they must keep the same length and order, because the loop is
        // bounded by the titles array.
        final int[] TAB_BAR_ITEM_TITLES = new int[]{R.string.store_fragment_title_widget, R.string.store_fragment_title_mine};
        final Class<? extends AbsBaseFragment>[] STORE_FRAGMENT = new Class[]{WidgetStoreFragment.class, AmberMineFragment.class};

        // The left item is an arrow icon, and the center item is the store title, left-aligned in
        // white.
        INavigationItem leftItem = new ConfigureNavigationItem.Builder().setItemResource(R.drawable.default_navigation_bar_ic_arrow).setItemType(INavigationItem.NAVIGATION_ITEM_TYPE.TYPE_LEFT).setResourceType(IBarItem.ITEM_RESOURCE_TYPE.TYPE_ICON).build();
        INavigationItem centerItem = new ConfigureNavigationItem.Builder().setItemType(INavigationItem.NAVIGATION_ITEM_TYPE.TYPE_CENTER).setResourceType(IBarItem.ITEM_RESOURCE_TYPE.TYPE_TITLE).setItemResource(R.string.more_themes_to_explore).setGravity(INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_LEFT_CENTER_VERTICAL).setTitleColor(R.color.white).build();
        // Right items are an empty list, so the bar carries only the left icon and the center
        // title.
        INavaigationBar navigationBar = new ConfigureNavigationBar.Builder().setBackgroundResource(R.color.apex_theme_color).setBackgroundResourceType(IView.IVIEW_BG_TYPE.TYPE_DRAWABLE).setLeftItem(leftItem).setCenterItem(centerItem).setRightItems(new ArrayList<INavigationItem>()).build();

        List<ITabBarItem> items = new ArrayList<>();
        ITabBarItem item;
        for (int i = 0; i < TAB_BAR_ITEM_TITLES.length; i++) {
            item = new ConfigureTabBarItem.Builder().setItemResource(TAB_BAR_ITEM_TITLES[i])
                    .setFragment(STORE_FRAGMENT[i])
                    .build();
            items.add(item);
        }

        // The indicator height is 2 dp converted to pixels for this context's screen density.
        ITabToolBar tabToolBar = new ConfigureTabToolBar.Builder().setBackgroundType(IView.IVIEW_BG_TYPE.TYPE_DRAWABLE)
                .setBackgroundResource(R.color.white)
                .setIndicateColor(R.color.apex_theme_color)
                .setNormalTitleColor(R.color.black_50)
                .setSelectedTitleColor(R.color.black)
                .setIndicateHeight(ToolUtils.dp2px(pContext, 2))
                .setItems(items)
                .setViewHeight(0)
                .build();
        // Ad slots are passed as string resource ids, not as resolved strings.
        IStore store = new ConfigureStore.Builder().setHasNotificationBar(true).
                setHasNotificationBar(true)
                .setAppId(R.string.amber_ad_app_id)
                .setSkinBackKeyAdvertise(R.string.amber_ad_mul_store_back)
                .setBannerAdvertise(R.string.amber_ad_banner_group)
                .setNavigationBar(navigationBar)
                .setTabToolBar(tabToolBar)
                .build();
        IStoreList storeList = createStoreList(pContext, pItems);
        // The store list and the mutex package group are set on the object initWithStore returns,
        // so they apply to the store just initialised.
        StoreManager.get().initWithStore(pContext, store, R.string.more_themes_to_explore)
                .setStoreList(storeList)
                // 互斥包组
                .addMutexPackageGroup("com.ixrazo.apex.weather", "mobi.infolife.ezweather.widget.alpha");
    }

    /**
     * pContext is captured by every callback below and is cast to Activity when a purchase starts,
     * so it must be an Activity for the buy buttons to work.
     */
    public static IStoreList createStoreList(Context pContext, List<IExportEntryItem> pItems) {
        IStoreList storeList = new ConfigureStoreList.Builder()
                .setFunctionTitleColor(R.color.apex_theme_color)
                .setIndicateTitleColor(R.color.apex_theme_color)
                .setWidgetPlugSwitch(false)
                .setDatasource(new IWidgetDatasource() {
                    @Override
                    public boolean providerHasWidgetHeaderView() {
                        // The header is offered only in builds whose has_billing boolean resource
                        // is true.
                        return pContext.getResources().getBoolean(R.bool.has_billing);
                    }

                    @Override
                    public boolean providerNeedHiddenHeader() {
                        // True exactly when a non-Pro user can subscribe, which is the same
                        // condition ProDialogManager.show checks before opening.
                        return !AmberBillingManager.getInstance(pContext).isPro() && AmberBillingManager.getInstance(pContext).areSubscriptionsSupported();
                    }

                    @Override
                    public boolean providerProStatus() {
                        return AmberBillingManager.getInstance(pContext).isPro();
                    }

                    @Override
                    public View providerDiyWidgetHeaderView() {
                        // A store_banner show event is logged on each call, so every header view
                        // created counts as one show.
                        BillingStaticUtil.logShow(pContext, "store_banner");
                        ProbannerView view = new ProbannerView(pContext, new ApexActiveCallback(pContext));
                        return view;
                    }
                }).setPlugItemClickListener(new IPlugItemClickListener() {
                    @Override
                    public void onPlugItemClick(View view, int position) {

                    }

                    @Override
                    public void onWidgetPluginItemClick(View view, int position, ItemData data, Drawable drawable) {
                        // This is the same condition ProDialogManager.show uses, so a non-Pro user
                        // with subscription support sees the purchase dialog here.
                        if (AmberBillingManager.getInstance(pContext).areSubscriptionsSupported() && !AmberBillingManager.getInstance(pContext).isPro()) {
                            ProDialogManager.getInstance().show(view.getContext(), new IProActionListener() {
                                @Override
                                public void onLtClick(View view) {
                                    // Starts the lifetime purchase and logs it with source
                                    // widget_item; the cast needs pContext to be an Activity.
                                    BillingManager.getInstance().initiatePurchaseFlow((Activity) pContext, "lifetime", null);
                                    ProStaticUtil.logBuy(pContext, "widget_item", ProStaticUtil.TYPE_LT);
                                }

                                @Override
                                public void onSubClick(View view) {
                                    // Uses the monthly subscription SKU and logs the click as
                                    // TYPE_SUB.
                                    BillingManager.getInstance().initiatePurchaseFlow((Activity) pContext, "sub_1_month", null);
                                    ProStaticUtil.logBuy(pContext, "widget_item", ProStaticUtil.TYPE_SUB);
                                }

                                @Override
                                public void onCloseClick(View view) {
                                    // Closing only dismisses the dialog and logs nothing.
                                    ProDialogManager.getInstance().dismissAndDestroy();
                                }
                            });
                            // The show is logged after show returns, and the outer check has
                            // already matched show's own condition.
                            ProStaticUtil.logShow(pContext, "widget_item");
                        } else {
                            // Reached for Pro users or when subscriptions are unsupported. The
                            // preview opens only in builds without billing, so with billing on
                            // nothing happens here.
                            if (!pContext.getResources().getBoolean(R.bool.has_billing)) {
                                new WidgetPluginDialog(view.getContext(), drawable).show();
                            }
                        }
                    }
                })
                .setExportEntryItems(pItems)
                .build();
        return storeList;
    }

}
