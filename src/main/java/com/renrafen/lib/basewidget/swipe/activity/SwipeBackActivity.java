package com.renrafen.lib.basewidget.swipe.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.renrafen.lib.basewidget.R;

/**
 * A screen the user closes by swiping from its left edge to the right, as well as with back.
 * Screens that may be opened from outside the app say in isNeedLoadInterstitialAd whether they
 * want an interstitial ad, which is shown as soon as it loads.
 */
public abstract class SwipeBackActivity extends AppCompatActivity {

    private static final int EDGE_DP = 24;

    private float mDownX = -1;
    private float mDownY;

    /** Whether the screen wants the interstitial, unless it says so in isNeedLoadInterstitialAd. */
    protected boolean needLoadInterstitialAd;

    public boolean isNeedLoadInterstitialAd() {
        return needLoadInterstitialAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedLoadInterstitialAd()) {
            new AmberInterstitialManager(this, getString(R.string.amber_ad_app_id), getString(R.string.amber_ad_swipe_back_interstitial),
                    new AmberInterstitialAdListener() {
                        @Override
                        public void onError(String error) {
                        }

                        @Override
                        public void onAdLoaded(AmberInterstitialAd ad) {
                            if (!isFinishing()) {
                                ad.showAd();
                            }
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
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts at the left edge can close the screen.
                mDownX = ev.getX() <= EDGE_DP * getResources().getDisplayMetrics().density ? ev.getX() : -1;
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDownX >= 0) {
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    mDownX = -1;
                    // A swipe over a third of the screen's width, more across than down, closes it.
                    if (dx > getWindow().getDecorView().getWidth() / 3f && dx > dy) {
                        finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownX = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
