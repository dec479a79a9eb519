package com.dorroto.sdk.amberadsdk.mopub.reward;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

/**
 * MoPub rewarded video of one ad unit (MoPub keeps rewarded videos by ad unit, with one listener).
 */
public class MoPubRewardVideoAd extends AmberRewardVideoAdImpl {

    public MoPubRewardVideoAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                if (!hasCallback && adUnitId != null && adUnitId.equals(mSdkPlacementId)) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(MoPubRewardVideoAd.this);
                    mAdTrackListener.onAdLoadSuccess(MoPubRewardVideoAd.this);
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                if (!hasCallback && adUnitId != null && adUnitId.equals(mSdkPlacementId)) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(MoPubRewardVideoAd.this, AdError.create(MoPubRewardVideoAd.this, String.valueOf(errorCode)));
                }
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {
                mInteractionListener.onAdShow(MoPubRewardVideoAd.this);
                mAdTrackListener.onAdImpression(MoPubRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                AmberAdLog.w(TAG + " playback error " + errorCode);
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
                mInteractionListener.onAdClick(MoPubRewardVideoAd.this);
                mAdTrackListener.onAdClick(MoPubRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {
                mInteractionListener.onAdClosed(MoPubRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                if (reward.isSuccessful()) {
                    mInteractionListener.onUserEarnedReward(MoPubRewardVideoAd.this);
                }
            }
        });
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd placementId = " + mSdkPlacementId);
        mLoadListener.onAdRequest(this);
        initAd();
        MoPubRewardedVideos.loadRewardedVideo(mSdkPlacementId);
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    public boolean isAdLoad() {
        return MoPubRewardedVideos.hasRewardedVideo(mSdkPlacementId);
    }

    @Override
    protected void realShowAd(Activity activity) {
        MoPubRewardedVideos.showRewardedVideo(mSdkPlacementId);
    }

    @Override
    protected void destroyAd() {
        notifyAdDestroy();
    }
}
