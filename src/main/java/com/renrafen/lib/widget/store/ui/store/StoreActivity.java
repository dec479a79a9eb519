package com.renrafen.lib.widget.store.ui.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.renrafen.lib.basewidget.util.NewAdManager;
import com.renrafen.lib.store.R;
import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.store.delegate.INavaigationBar;
import com.renrafen.lib.widget.store.delegate.IStore;
import com.renrafen.lib.widget.store.delegate.ITabBarItem;
import com.renrafen.lib.widget.store.delegate.ITabToolBar;

import java.util.List;

/**
 * The theme/widget store screen: the navigation bar and the tabs StoreManager was given, a banner
 * ad below them, and a full-screen ad shown when the user leaves with the back key.
 */
public class StoreActivity extends AppCompatActivity {

    private LinearLayout mTabLayout;
    private ITabToolBar mTabToolBar;
    private AmberInterstitialAd mBackKeyAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IStore store = StoreManager.get().getStore();
        if (store == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_store);
        INavaigationBar bar = store.getNavigationBar();
        View barView = findViewById(R.id.store_navigation_bar);
        barView.setBackgroundResource(bar.getBackgroundResource());
        ImageView back = (ImageView) findViewById(R.id.store_navigation_left);
        back.setImageResource(bar.getLeftItem().getItemResource());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.store_navigation_title);
        title.setText(bar.getCenterItem().getItemResource());
        title.setTextColor(ContextCompat.getColor(this, bar.getCenterItem().getTitleColor()));

        mTabToolBar = store.getTabToolBar();
        mTabLayout = (LinearLayout) findViewById(R.id.store_tab_bar);
        mTabLayout.setBackgroundResource(mTabToolBar.getBackgroundResource());
        List<ITabBarItem> items = mTabToolBar.getItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(items.get(i).getItemResource());
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (savedInstanceState == null && !items.isEmpty()) {
            selectTab(0);
        }
        if (store.getBannerAdvertise() != 0) {
            NewAdManager.getInstance().showBannerAd(this, getString(store.getBannerAdvertise()),
                    (LinearLayout) findViewById(R.id.store_banner_container), null, null);
        }
        if (store.getSkinBackKeyAdvertise() != 0) {
            requestBackKeyAd(getString(store.getAppId()), getString(store.getSkinBackKeyAdvertise()));
        }
    }

    /** Loads the back-key ad now, so that it is ready when the user leaves. */
    private void requestBackKeyAd(String appId, String unitId) {
        new AmberInterstitialManager(this, appId, unitId, new AmberInterstitialAdListener() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd ad) {
                mBackKeyAd = ad;
            }

            @Override
            public void onAdClicked(AmberInterstitialAd ad) {
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd ad) {
            }

            @Override
            public void onAdRequest(AmberInterstitialAd ad) {
            }

            @Override
            public void onAdClose(AmberInterstitialAd ad) {
            }
        }).requestAd();
    }

    @Override
    public void onBackPressed() {
        if (mBackKeyAd != null && mBackKeyAd.isAdLoad()) {
            mBackKeyAd.showAd();
            mBackKeyAd = null;
        }
        super.onBackPressed();
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? mTabToolBar.getSelectedTitleColor() : mTabToolBar.getNormalTitleColor()));
        }
        Fragment fragment = Fragment.instantiate(this, mTabToolBar.getItems().get(index).getFragment().getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.store_content, fragment).commitAllowingStateLoss();
    }
}
