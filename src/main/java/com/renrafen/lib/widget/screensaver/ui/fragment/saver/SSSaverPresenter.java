/*
 * Drives a screensaver screen's view from lifecycle and user events. It holds the current content
 * index, the voice flag and the toolbar visibility as fields, pushes the matching icons and
 * content to the view, and saves the content choice through ScreenSaverManager. onLoadData
 * restores the saved index and requests a banner and an interstitial ad; listener callbacks hand
 * the loaded ads to the view or to mAdvertise. onStart and onStop register and unregister a ticker
 * runnable that asks the view to refresh its time every 60 seconds, and onClose acts on a loaded
 * interstitial 400 ms after notifying the manager's callback.
 */
package com.renrafen.lib.widget.screensaver.ui.fragment.saver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

import com.PinkiePie;
import com.renrafen.lib.ticker.TimeTickerManager;
import com.renrafen.lib.widget.screensaver.R;
import com.renrafen.lib.widget.screensaver.ScreenSaverManager;
import com.renrafen.lib.widget.screensaver.data.statistics.SSStatistics;
import com.renrafen.lib.widget.screensaver.utils.SSBannerAdvertiseListener;
import com.renrafen.lib.widget.screensaver.utils.SSInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.manager.AmberBannerManager;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

public class SSSaverPresenter implements SSSaverContract.Presenter{
    private Context mContext;
    private SSSaverContract.View mView;
    private SSTimeTickerRunnable mRunnable;
    private SSStatistics mStatistics;
    Handler mHandle;

    /**
     * Position in ScreenSaverManager's content resource array. onContentTransfer keeps it in
     * range, and onLoadData restores it and clamps it.
     */
    private int index = 0;
    /**
     * Direction of the next content step: true moves forward, false moves back. It flips at either
     * end, so repeated steps bounce between the first and last items.
     */
    private boolean isTransferNext = true;
    private boolean isControlShow = true;
    private boolean isVoiceChoice = false;
    /**
     * Ten icons, one per 10% band, ordered from lowest to highest. onUpdateBatteryStatus picks
     * entry percent/10 - 1.
     */
    private int[] BATTERY_STATUS_ICONS = {R.mipmap.ss_ic_battery_10,R.mipmap
            .ss_ic_battery_20,R.mipmap.ss_ic_battery_30,R.mipmap.ss_ic_battery_40,
            R.mipmap.ss_ic_battery_50,R.mipmap.ss_ic_battery_60,R.mipmap.ss_ic_battery_70,
            R.mipmap.ss_ic_battery_80,R.mipmap.ss_ic_battery_90,R.mipmap.ss_ic_battery_100};
    /**
     * Set only by the interstitial listener once an ad has loaded. It stays null otherwise, so the
     * delayed check in onClose does nothing.
     */
    private AmberInterstitialAd mAdvertise;
    public SSSaverPresenter(Context context,SSSaverContract.View view) {
        mContext = context;
        mView = view;
        mRunnable = new SSTimeTickerRunnable(mContext);
        mStatistics = new SSStatistics(mContext);
        // A Handler built with no arguments binds to the constructing thread's Looper, so the
        // presenter must be created on a thread that has one.
        mHandle = new Handler();
    }

    @Override
    public void onClose(String operator) {
        if (ScreenSaverManager.get().providerCallback()!=null){
            ScreenSaverManager.get().providerCallback().onBackListener();
        }
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
            if (mAdvertise!=null){
                PinkiePie.DianePie();
            }
            }
        },400L);
        // The voice flag is logged as the string "true" or "false", and the index is logged as a
        // decimal string.
        mStatistics.onTestSaverMainClose(operator,isVoiceChoice?"true":"false",index+"");
    }

    @Override
    public void onContentTransfer() {
        if (isTransferNext){
            // With 4 items, stepping forward from index 2 lands on 3, the last one, and flips the
            // direction while showing the "last" icon. Stepping back from index 1 lands on 0 and
            // flips the direction to forward again.
            if (index==ScreenSaverManager.get().providerContentResources().length-2){
                isTransferNext = false;
                mView.onUpdateContentTransferIcon(R.mipmap.ss_ic_last);
            }else {
                mView.onUpdateContentTransferIcon(R.mipmap.ss_ic_next);
            }
            index++;
        }else {
            if (index==1){
                isTransferNext = true;
                mView.onUpdateContentTransferIcon(R.mipmap.ss_ic_next);
            }else{
                mView.onUpdateContentTransferIcon(R.mipmap.ss_ic_last);
            }
            index--;
        }
        ScreenSaverManager.get().onSaveCurrentContentChoice(index);
        mView.onUpdateContent(ScreenSaverManager.get().providerContentResources()[index]);
    }


    @Override
    public void onLoadData(String deviceType) {
        onRequestAdvertise();
        //voice
        if (isVoiceChoice){
            mView.onUpdateVoiceIcon(R.mipmap.ss_ic_voice_off);
            mView.onUpdateVoiceSwitchOpen(R.mipmap.ss_ic_voice_off);
        }else
        {
            mView.onUpdateVoiceIcon(R.mipmap.ss_ic_voice_on);
            mView.onUpdateVoiceSwitchClose(R.mipmap.ss_ic_voice_on);
        }
        //sub views state
        mView.onUpdateContentTransferIcon(R.mipmap.ss_ic_next);
        //content
        index = ScreenSaverManager.get().onReadCurrentContentChoice();
        // The flag is set before the clamp below. With 3 items and a saved index of 5, the flag
        // becomes false and the index is then clamped to 2.
        if (index>=ScreenSaverManager.get().providerContentResources().length-1){
            isTransferNext  = false;
        }else {
            isTransferNext = true;
        }
        if (index>=ScreenSaverManager.get().providerContentResources().length){
            index = ScreenSaverManager.get().providerContentResources().length-1;
        }
        mView.onUpdateContent(ScreenSaverManager.get().providerContentResources()[index]);
    }

    @Override
    public void onRequestAdvertise() {
        // Ads are requested only when the user has not paid to block them and both the app id and
        // the banner id resources are positive.
        if (!AmberAdBlocker.hasPayForBlockerAd(mContext) && ScreenSaverManager.get().providerAppId()>0&&ScreenSaverManager.get().providerAdvertiseBannerId()>0) {
            // The ad managers get the application context, while mContext is still used to resolve
            // the id strings.
            final Context context = mContext instanceof Application?mContext:mContext.getApplicationContext();
            new AmberBannerManager(context, mContext.getResources().getString(ScreenSaverManager.get().providerAppId()), mContext.getResources().getString(ScreenSaverManager.get().providerAdvertiseBannerId()), new SSBannerAdvertiseListener(){
                @Override
                public void onAdLoaded(AmberBannerAd ad) {
                    super.onAdLoaded(ad);
                    // The view is updated only when the loaded ad actually supplies a view.
                    if (ad!=null && ad.getAdView()!=null){
                        mView.onUpdateAdvertise(ad.getAdView());
                    }
                }
            },null,1001);
            PinkiePie.DianePie();
            // The interstitial is requested only when its own resource id is also set.
            if (ScreenSaverManager.get().providerAdvertiseTableScreenId()>0){
                new AmberInterstitialManager(context, mContext.getResources().getString(ScreenSaverManager.get().providerAppId()), mContext.getResources().getString(ScreenSaverManager.get().providerAdvertiseTableScreenId()), new SSInterstitialAdListener() {
                    @Override
                    public void onAdLoaded(AmberInterstitialAd ad) {
                        super.onAdLoaded(ad);
                        mAdvertise = ad;
                    }
                });
                PinkiePie.DianePie();
            }
        }
    }

    @Override
    public void onStart() {
        TimeTickerManager.getInstance(mContext).registerTimeTicker(mContext,mRunnable);
    }

    @Override
    public void onStop() {
        TimeTickerManager.getInstance(mContext).unRegisterTimeTicker(mContext,mRunnable);
    }


    @Override
    public void onUpdateBatteryStatus(Intent intent) {
        // Converts the level to a percent. For example, level 37 with scale 100 gives 37, so icon
        // 3 selects entry 2 and the title reads "37%". If the level extra is missing, the percent
        // is 0.
        int battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0)*100/intent.getIntExtra(BatteryManager.EXTRA_SCALE,100);
        int icon = battery/10;
        // Any percent below 10 still shows the lowest icon with the title "10%". A full battery
        // gives icon 10, which selects the last entry.
        if (icon==0){
            mView.onUpdateBatteryIcon(BATTERY_STATUS_ICONS[0]);
            mView.onUpdateBatteryTitle("10%");
        }else {
            mView.onUpdateBatteryIcon(BATTERY_STATUS_ICONS[icon-1]);
            mView.onUpdateBatteryTitle(battery+"%");
        }
    }

    @Override
    public void onVideoViewClick() {
        if (isControlShow){
            isControlShow = false;
            mView.onHiddenControlToolBar();
        }else {
            isControlShow = true;
            mView.onShowControlToolBar();
        }
    }

    @Override
    public void onVoiceSwitchTransfer() {
        if (isVoiceChoice){
            isVoiceChoice = false;
            mView.onUpdateVoiceIcon(R.mipmap.ss_ic_voice_on);
            mView.onUpdateVoiceSwitchClose(R.mipmap.ss_ic_voice_on);
        }else {
            isVoiceChoice = true;
            mView.onUpdateVoiceIcon(R.mipmap.ss_ic_voice_off);
            mView.onUpdateVoiceSwitchOpen(R.mipmap.ss_ic_voice_off);
        }
        // The current content is sent to the view again after every voice toggle.
        mView.onUpdateContent(ScreenSaverManager.get().providerContentResources()[index]);
    }

    /**
     * A repeating ticker (isOnce false, bypassSleep true) with a 60000 ms interval, tagged
     * "lib_widget_screen_saver".
     */
    private class SSTimeTickerRunnable extends TimeTickerManager.AbsTimeTickerRunnable{

        public SSTimeTickerRunnable(Context context) {
            this(context,"lib_widget_screen_saver",false,true, 60000L);
        }

        public SSTimeTickerRunnable(Context context,String tag, boolean isOnce, boolean bypassSleep, long interval) {
            super(context,tag, isOnce, bypassSleep, interval);
        }

        @Override
        public boolean onPerform(Context context, int sequence) {
            if (mView!=null){
                mView.onUpdateTime();
            }
            return true;
        }
    }
}
