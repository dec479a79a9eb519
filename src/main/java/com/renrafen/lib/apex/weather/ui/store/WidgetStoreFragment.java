/*
 * Shows a two-column, paged grid of widget items fetched from a store feed, with an optional
 * purchase banner as the list header. setUpView builds the views and starts the first refresh.
 * loadData asks for a page by offset, and its download callback hands the parsed items to the main
 * thread, where they are appended to mDataList, the list that the adapter and view holders read.
 * Pro status from AmberBillingManager decides whether the banner shows, whether it is attached or
 * removed as header, and what a tap on an item does. pageIndex, mDataList and the banner's
 * visibility are shared across these paths, so item positions depend on all three.
 */
package com.renrafen.lib.apex.weather.ui.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.ui.main.widget.ProbannerView;
import com.renrafen.lib.apex.weather.ui.store.base.BaseStoreFragment;
import com.renrafen.lib.apex.weather.ui.store.pull.BaseStoreAdapter;
import com.renrafen.lib.apex.weather.ui.store.pull.BaseViewHolder;
import com.renrafen.lib.apex.weather.ui.store.pull.PullRecycler;
import com.renrafen.lib.apex.weather.ui.store.pull.StoreGridLayoutManager;
import com.renrafen.lib.apex.weather.utils.ProDialogManager;
import com.renrafen.lib.apex.weather.utils.ProStaticUtil;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.ISkuDetailsResponseListener;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.store.data.DataParse;
import com.renrafen.lib.store.data.DownloadListener;
import com.renrafen.lib.store.data.ItemData;
import com.renrafen.lib.store.data.StoreDataRequest;
import com.renrafen.lib.store.utils.StoreGlideUtils;
import com.renrafen.lib.store.view.RoundCornerImageView;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.widget.billing.bean.eventmsg.BillingAsyncRespnoseEvent;
import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.store.delegate.IStoreList;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WidgetStoreFragment extends BaseStoreFragment implements PullRecycler.OnRecyclerRefreshListener, View.OnClickListener {

    private WidgetAdapter mAdapter;
    private LinearLayout mLibWidgetLoadingLayout;
    private ProgressBar mLibWidgetProgress;
    private PullRecycler mLibWidgetStoreRv;
    private LinearLayout mLlLoadErrorLayout;
    private TextView mTvLoadErrorTips;
    private TextView mVReloadBtn;

    /**
     * 列表数据.
     */
    private ArrayList<ItemData> mDataList = new ArrayList<>();
    private ProbannerView probannerView;//内购banner
    /**
     * Bound to the main looper so that network callbacks can touch views; onDestroy clears its
     * queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final int SINGLE_PAGE_NUMBER = 20;//单次网络请求条数
    private static final int LOAD_TYPE_NONE = 0;//没操作类型
    private static final int LOAD_TYPE_REFRESH = 1;//下拉刷新操作
    private static final int LOAD_TYPE_LOAD_MORE = 2;//加载更多操作
    /**
     * Zero-based page counter; the request offset is pageIndex times SINGLE_PAGE_NUMBER, so page 2
     * asks from item 40.
     */
    private int pageIndex = 0;//当前页

    public static WidgetStoreFragment newInstance() {
        WidgetStoreFragment mulWidgetStoreFragment = new WidgetStoreFragment();
        return mulWidgetStoreFragment;
    }

    @Override
    protected void setUpView(View parentView) {
        mVReloadBtn = parentView.findViewById(R.id.btn_reload);
        mVReloadBtn.setOnClickListener(this);
        mLlLoadErrorLayout = parentView.findViewById(R.id.ll_load_error_layout_a);
        mLibWidgetLoadingLayout = parentView.findViewById(R.id.mLibWidgetLoadingLayout);
        mLibWidgetProgress = parentView.findViewById(R.id.mLibWidgetProgress);
        mLibWidgetStoreRv = parentView.findViewById(R.id.mLibWidgetStoreRv);
        mTvLoadErrorTips = parentView.findViewById(R.id.tv_load_error_tips_a);
        mAdapter = new WidgetAdapter();
        mLibWidgetStoreRv.setLayoutManager(new StoreGridLayoutManager(mContext,2));
        mLibWidgetStoreRv.setAdapter(mAdapter);
        mLibWidgetStoreRv.enableLoadMore(true);
        // Only scroll-to-end loading is wired; onRefresh ignores every action other than load
        // more.
        mLibWidgetStoreRv.enablePullToRefresh(false);
        mLibWidgetStoreRv.setOnRefreshListener(this);
        // The banner is created once and reused; loadData attaches it as the adapter header when
        // the user is not pro and subscriptions are supported.
        probannerView = new ProbannerView(mContext);
        probannerView.setActionListener(new IProActionListener() {
            @Override
            public void onLtClick(View view) {
                // Buying from the banner starts the "lifetime" product flow; the cast requires the
                // fragment's context to be an Activity.
                BillingManager.getInstance().initiatePurchaseFlow((Activity) mContext, "lifetime", null);
                ProStaticUtil.logBuy(mContext, "store_banner", "lifetime");
            }

            @Override
            public void onSubClick(View view) {
                BillingManager.getInstance().initiatePurchaseFlow((Activity) mContext, "sub_1_month", null);
                ProStaticUtil.logBuy(mContext, "store_banner", "sub");
            }

            @Override
            public void onCloseClick(View view) {

            }
        });
        // The first page is requested as a refresh, which resets pageIndex and the list before
        // downloading.
        loadData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that a purchase made elsewhere hides the banner and drops the
        // header once the fragment is back in view.
        manageProBannerViewByProStatus();
        loadLtPriceIfNeeded();

    }


    /**
     * 根据内购状态控制banner是否显示.
     */
    private void manageProBannerViewByProStatus() {
        if (probannerView!= null){
            // Hidden when the user is already pro or the billing client reports no subscription
            // support; visible otherwise.
            probannerView.setVisibility(AmberBillingManager.getInstance(mContext).isPro() ||
                    !AmberBillingManager.getInstance(mContext).areSubscriptionsSupported() ? View.GONE : View.VISIBLE);
            if (probannerView.getVisibility() == View.VISIBLE) {
                // Logged each time the fragment resumes with the banner shown, not once per
                // session.
                StatisticalManager.getInstance().sendEvent(mContext, 16,
                        "sub_store_banner_show");
            }
        }
        if (mAdapter != null && AmberBillingManager.getInstance(mContext).isPro()) {
            // Removal only; the header is attached again by a later non-empty page, and only while
            // the user is not pro.
            mAdapter.removeHeaderView();
        }
    }

    /**
     * 本地不存在 lifetime 价格 querySkuDetails.
     */
    @SuppressLint("WrongConstant")
    private void loadLtPriceIfNeeded() {
        String itemPriceLt = AmberBillingManager.getInstance(mContext).getLocalLtPrice();
        // A query is sent only while no local lifetime price is stored; once one is stored,
        // resumes and page loads skip the billing call.
        if (TextUtils.isEmpty(itemPriceLt)) {
            BillingManager.getInstance().querySkuDetailsAsync("lifetime", new ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    if(skuDetailsList != null && skuDetailsList.size() > 0){
                        // Posted only for a non-empty result; the response code itself plays no
                        // part in the decision.
                        EventBus.getDefault().post(new BillingAsyncRespnoseEvent());
                    }
                }
            });
        }
    }

    /**
     * 加载网络数据.
     *
     * @param loadType 加载类型
     */
    private void loadData(final int loadType) {
        // Each page load also retries the price lookup, so a price missed at resume can still
        // arrive.
        loadLtPriceIfNeeded();

        if (loadType == LOAD_TYPE_REFRESH) {
            // Clearing and notifying before the request empties the grid at once, so a refresh
            // never shows old items beside new ones.
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            pageIndex = 0;
        } else if (loadType == LOAD_TYPE_LOAD_MORE) {
            // Load more moves to the next page before asking; onError steps it back if the request
            // fails.
            pageIndex++;
        }
        // For example, the third load-more call has pageIndex 3 and requests offset 60.
        String url = StoreDataRequest.getFeatureUrl(
                pageIndex * SINGLE_PAGE_NUMBER, mContext);
        StoreDataRequest.downloadData(url, new DownloadListener() {
            @Override
            public void onComplete(String result) {
                // Parsing runs in the download callback before the hop to the main thread; only
                // the resulting list crosses over.
                DataParse dataParse = new DataParse(result, 1);
                final ArrayList<ItemData> list = dataParse.getWidgetItemList(mContext, SINGLE_PAGE_NUMBER,
                        false, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback can arrive after the fragment is detached; returning here
                        // keeps it from touching views or the list.
                        if (!isAdded()) {
                            return;
                        }
                        if (list == null || list.size() == 0) {
                            // An empty or null page ends paging, so the recycler stops offering
                            // load more until a later non-empty page turns it back on.
                            mLibWidgetStoreRv.enableLoadMore(false);
                        } else {
                            //填充列表
                            mLibWidgetStoreRv.enableLoadMore(true);
                            mDataList.addAll(list);
                            if (!AmberBillingManager.getInstance(mContext).isPro() &&
                                    AmberBillingManager.getInstance(mContext).areSubscriptionsSupported()) {
                                // The header is attached only on a page that brought items, so the
                                // banner first appears together with the first items.
                                mAdapter.setHeaderView(probannerView);
                            }
                            mAdapter.notifyDataSetChanged();
                            // The loading or error layer is hidden only when items arrived; an
                            // empty first page leaves it on screen.
                            mLibWidgetLoadingLayout.setVisibility(View.GONE);
                        }
                        // Called on both branches so the recycler's loading indicator is released
                        // whether or not the page had items.
                        mLibWidgetStoreRv.onRefreshCompleted();
                    }
                });
            }

            @Override
            public void onError() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load more goes back to the previous page so it is asked for again.
                        if (loadType == LOAD_TYPE_LOAD_MORE && pageIndex > 0) {
                            pageIndex--;
                        }
                        if (!isAdded()) {
                            return;
                        }
                        mLibWidgetStoreRv.onRefreshCompleted();
                        // With items already shown, a failed page shows no error; the error panel
                        // appears only when the grid is empty.
                        if (mDataList.size() <= 0) {
                            showLoadErrorViews();
                        }
                    }
                });
            }
        });
    }

    private void showLoadErrorViews() {
        // The loading layout doubles as the container for the error panel, so it is made visible
        // and its spinner hidden.
        mLibWidgetLoadingLayout.setVisibility(View.VISIBLE);
        mLibWidgetProgress.setVisibility(View.GONE);
        mLlLoadErrorLayout.setVisibility(View.VISIBLE);
        String tipsText = "";
        // The message tells a missing connection apart from any other failure.
        if (!NetUtil.hasNetWork(mContext)) {
            tipsText = getString(R.string.network_error);
        } else {
            tipsText = getString(R.string.load_error);
        }
        mTvLoadErrorTips.setText(tipsText);
    }

    private void showProgressBar() {
        // Reverses showLoadErrorViews: the spinner comes back and the error panel is hidden.
        mLibWidgetLoadingLayout.setVisibility(View.VISIBLE);
        mLibWidgetProgress.setVisibility(View.VISIBLE);
        mLlLoadErrorLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout._fragment_widget_store;
    }

    @Override
    public void onRefreshPage() {
        loadData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onRefresh(int action) {
        // 2: 上拉加载更多
        if (action == PullRecycler.ACTION_LOAD_MORE_REFRESH) {
            // ACTION_LOAD_MORE_REFRESH is the only action handled; other actions do nothing here.
            loadData(LOAD_TYPE_LOAD_MORE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reload) {
            // The spinner stays until a non-empty page hides the layer or an error on an empty
            // grid brings the panel back.
            showProgressBar();
            loadData(LOAD_TYPE_REFRESH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("dev",  "onDestroy: ");
        // Drops every pending post from loadData so no queued update runs against destroyed views;
        // a callback posted after this still meets the isAdded check.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Adapter over the fragment's mDataList that inflates one item layout for every normal row and
     * reports the list size as its data count.
     */
    class WidgetAdapter extends BaseStoreAdapter {


        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout._lib_store_item_widget, parent, false);
            return new WidgetViewHolder(v);
        }


        @Override
        protected int getDataCount() {
            return mDataList == null ? 0 : mDataList.size();
        }
    }

    /**
     * Holder for one grid cell; it reads item data from the enclosing fragment's mDataList at bind
     * time and at tap time.
     */
    class WidgetViewHolder extends BaseViewHolder {


        private RoundCornerImageView mLibStoreAppImgIv;
        private ImageView mLibStoreApplyFlagIv;
        private TextView mLibStorePriceTv;
        private TextView mLibStoreDownloadTv;
        private ImageView mLibStoreGpIv;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            mLibStoreAppImgIv = itemView.findViewById(R.id.mLibStoreAppImgIv);
            mLibStoreApplyFlagIv = itemView.findViewById(R.id.mLibStoreApplyFlagIv);
            mLibStorePriceTv = itemView.findViewById(R.id.mLibStorePriceTv);
            mLibStoreDownloadTv = itemView.findViewById(R.id.mLibStoreDownloadTv);
            mLibStoreGpIv = itemView.findViewById(R.id.mLibStoreGpIv);

        }

        @Override
        public void onBindViewHolder(final int position) {
            ItemData itemData = mDataList.get(position);
            // The loading drawable fills the image until the promotion image arrives.
            StoreGlideUtils.load(mContext,
                    itemData.getPromotionImage(),
                    mLibStoreAppImgIv,
                    R.drawable.mul_store_loading_1080x800);
            // An exact price of 0.0f marks a free item, shown as free with a download label; any
            // other price is shown with a trial label.
            if (itemData.getPrice() == 0.0f) {
                mLibStorePriceTv.setText(mContext.getResources().getString(R.string.free));
                mLibStoreDownloadTv.setText(mContext.getResources().getString(R.string.download));
            } else {
                // For example, a price of 1.99 becomes "$ 1.99", the number coming straight from
                // String.valueOf on the float.
                mLibStorePriceTv.setText("$ " + String.valueOf(itemData.getPrice()));
                mLibStoreDownloadTv.setText(mContext.getResources().getString(R.string.trial));
            }
        }

        @Override
        public void onItemClick(View view, int position) {

            // A visible banner occupies adapter position 0, so item positions shift by one: with
            // the banner shown, a tap at position 3 opens mDataList item 2; with it gone, position
            // 3 is item 3.
            int realPosition = position + (probannerView.getVisibility() == View.GONE ? 0: -1);
            // Skips taps on the banner itself (position 0 gives -1) and positions beyond the
            // loaded items.
            if (realPosition < 0 || realPosition >= mDataList.size()) return;
            ItemData itemData = mDataList.get(realPosition);
            if (itemData != null) {
                AmberBillingManager bm = AmberBillingManager.getInstance(mContext);
                IStoreList storeList = StoreManager.get().getStoreList();
                // With the store's plug-in switch on, the app's plug-in item listener takes the tap.
                // Otherwise pro users download any item directly, and non-pro users get the pro
                // dialog for paid items.
                if (storeList != null && storeList.isWidgetPlugSwitch()) {
                    storeList.getPlugItemClickListener().onWidgetPluginItemClick(view, realPosition, itemData, mLibStoreAppImgIv.getDrawable());
                } else if (bm.isPro() || itemData.getPrice() == 0.0f) {
                    DownloadAppManager.getInstance().downloadApp(mContext, itemData.getPackageName(), "store");
                } else {
                    ProDialogManager.getInstance().show(mContext, new IProActionListener() {
                        @Override
                        public void onLtClick(View view) {
                            // This flow takes its Activity from getActivity() instead of casting
                            // mContext.
                            BillingManager.getInstance().initiatePurchaseFlow(getActivity(), "lifetime", null);
                            ProStaticUtil.logBuy(mContext, "widget_item", "lifetime");
                        }

                        @Override
                        public void onSubClick(View view) {
                            BillingManager.getInstance().initiatePurchaseFlow(getActivity(), "sub_1_month", null);
                            ProStaticUtil.logBuy(mContext, "widget_item", "sub");
                        }

                        @Override
                        public void onCloseClick(View view) {
                            // Only the close action dismisses the dialog here.
                            ProDialogManager.getInstance().dismissAndDestroy();
                        }
                    });
                    // The dialog's display is logged under the same "widget_item" source that its
                    // purchase events use.
                    ProStaticUtil.logShow(mContext, "widget_item");
                }
            }
        }
    }
}
