/*
 * News list fragment that can show an interstitial ad when the reader comes back from an article.
 * A news item click starts loading an interstitial and logs news_detail_open. The detail back
 * event logs news_details_back and calls showAd, which shows the cached ad on one back press out
 * of every three and then drops it, so the next click loads another. initView registers the
 * fragment as its own news action listener. The attached Context is kept for ad requests and for
 * the show counter stored through AppUseConfig.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrafen.lib.ads_check.AdCheckManager;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.basewidget.config.AppUseConfig;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.listener.INewsActionListener;
import com.renrafen.newslib.ui.fragment.NewsFragment;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

import java.util.HashMap;
import java.util.Map;

public class ApexNewsFragment extends NewsFragment implements INewsActionListener {

    private Context mContext;
    private LinearLayout mApexNewsContain;
    private boolean adIsLoading = false;
    /**
     * Holds the last loaded interstitial. It is cleared on a load error and after being shown.
     */
    private AmberInterstitialAd mInterstitialAd;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mApexNewsContain = (LinearLayout) view.findViewById(R.id.mApexNewsContain);
        setTitleNormalColor(R.color.news_title_normal);
        setTitleSelectColor(R.color.news_title_select);
        setActionListener(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_apex_news;
    }

    @Override
    public void onNewsItemClick(String channel, News news) {
        loadAd();

        Map<String, String> params = new HashMap<>();
        params.put("from", "news_fragment");
        StatisticalManager.getInstance().sendAllEvent(getContext(), "news_detail_open", params);
    }

    @Override
    public void onNewsDetailBack() {
        showAd();
        StatisticalManager.getInstance().sendAllEvent(getContext(), false, "news_details_back");
    }

    /**
     * A new interstitial is requested only when none is held or the held one reports it is not
     * loaded; a loaded ad is kept for reuse. mContext must already have been set by onAttach.
     */
    public void loadAd() {
        if (mInterstitialAd == null || !mInterstitialAd.isAdLoad()) {

            AmberInterstitialManager manager = new AmberInterstitialManager(mContext,
                    mContext.getString(R.string.amber_ad_app_id),
                    mContext.getString(R.string.amber_ad_cm_back), new AmberInterstitialAdListener() {
                @Override
                public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

                }

                @Override
                public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                    mInterstitialAd = amberInterstitialAd;
                }

                @Override
                public void onError(String errMsg) {
                    mInterstitialAd = null;
                }

                @Override
                public void onLoggingImpression(AmberInterstitialAd ad) {
                }

                @Override
                public void onAdClicked(AmberInterstitialAd ad) {

                }

                @Override
                public void onAdClose(AmberInterstitialAd ad) {

                }
            });
            manager.requestAd();
        }
    }

    /**
     * The saved count cycles 0, 1, 2, 0. At 0 it becomes 1 and the ad is shown if one is loaded.
     * At 1 it becomes 2, and at 2 it resets to 0, both without showing. For example, four back
     * presses starting from 0 can show an ad on the first and fourth only. The count advances even
     * when no ad is ready.
     */
    private void showAd() {
        int rate = AppUseConfig.getNewsDetailShowCount(mContext);

        if (rate != 0) {
            if (rate == 2) {
                AppUseConfig.saveNewDetailShowCount(mContext, 0);
            } else {
                AppUseConfig.saveNewDetailShowCount(mContext, (rate + 1));
            }
            return;
        }

        AppUseConfig.saveNewDetailShowCount(mContext, 1);

        if (mInterstitialAd != null && mInterstitialAd.isAdLoad()) {
            // The ad check manager is told the unit id before the ad shows. The reference is then
            // dropped so that loadAd fetches a fresh ad.
            AdCheckManager.getInstance().notifyAdShow(mContext.getString(R.string.amber_ad_cm_back));
            mInterstitialAd.showAd();
            mInterstitialAd = null;
        }
    }

    /**
     * Sets the container's height to the given toolbar height. It does nothing before initView has
     * bound the container.
     */
    public void changeHeight(int toolBarHeight) {
        if (mApexNewsContain != null) {
            ViewGroup.LayoutParams params = mApexNewsContain.getLayoutParams();
            params.height = toolBarHeight;
            mApexNewsContain.setLayoutParams(params);
        }
    }

}
