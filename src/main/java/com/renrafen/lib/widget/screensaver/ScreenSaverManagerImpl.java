package com.renrafen.lib.widget.screensaver;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.widget.screensaver.callback.SSCallback;
import com.renrafen.lib.widget.screensaver.data.local.SSPerference;

/**
 * The screen saver's settings: the user's choices are stored in SSPerference, the host app's
 * resources, ad ids and callback are held for the process. Without an init() call the stored
 * choices are read through the application context.
 */
class ScreenSaverManagerImpl extends ScreenSaverManager {
    private SSCallback mCallback;
    private int mGuideResource;
    private int[] mContentVoiceResources = new int[0];
    private String[] mContentResources = new String[0];
    private int[] mContentCoverResources = new int[0];
    private int mAppId;
    private int mBannerId;
    private int mTopBannerId;
    private int mTableScreenId;

    @Override
    public void init(Context pContext) {
        super.init(pContext);
        if (mPerference == null) {
            mPerference = new SSPerference(mContext);
        }
    }

    private SSPerference perference() {
        if (mPerference == null) {
            init(GlobalConfig.getInstance().getGlobalContext());
        }
        return mPerference;
    }

    @Override
    public void onSetCallback(SSCallback pBack) {
        mCallback = pBack;
    }

    @Override
    public SSCallback providerCallback() {
        return mCallback;
    }

    /** Counts the entries, which the guide statistics report as its open count. */
    @Override
    public void onMeditationEntry() {
        perference().onSaveGuideShowTimes(perference().onReadGuideShowTimes() + 1);
    }

    @Override
    public boolean shouldShowGuide() {
        return mGuideResource != 0 && perference().onReadGuideShowTimes() == 0;
    }

    @Override
    public void openAllFunctionStatus(boolean open) {
        perference().onSaveAllFunctionStatus(open);
    }

    @Override
    public boolean providerAllFunctionStatus() {
        return perference().onReadAllFunctionStatus();
    }

    @Override
    public void onSetGuideResource(int pResId) {
        mGuideResource = pResId;
    }

    @Override
    public int providerGuideResource() {
        return mGuideResource;
    }

    @Override
    public void onSetContentVoiceResource(int[] pResId) {
        mContentVoiceResources = pResId;
    }

    @Override
    public int[] providerContentVoiceResources() {
        return mContentVoiceResources;
    }

    @Override
    public void onSetContentResource(String[] pResId) {
        mContentResources = pResId;
    }

    @Override
    public String[] providerContentResources() {
        return mContentResources;
    }

    @Override
    public int[] providerContentCoverResources() {
        return mContentCoverResources;
    }

    @Override
    public void onSaveCurrentContentChoice(int pChoice) {
        perference().onSaveCurrentContentChoice(pChoice);
    }

    @Override
    public int onReadCurrentContentChoice() {
        return perference().onReadCurrentContentChoice();
    }

    @Override
    public void onSaveVoiceChoice(boolean pChoice) {
        perference().onSaveVoiceChoice(pChoice);
    }

    @Override
    public boolean onReadVoiceChoice() {
        return perference().onReadVoiceChoice();
    }

    @Override
    public void onSetScreenSaverOpenStatus(boolean pStatus) {
        perference().onSaveScreenSaverOpenStatus(pStatus);
    }

    @Override
    public boolean providerScreenSaverOpenStatus() {
        return perference().onReadScreenSaverOpenStatus();
    }

    @Override
    public void onSetScreenSaverIndicateOpen(boolean pStatus) {
        perference().onSaveIndicateOpen(pStatus);
    }

    @Override
    public boolean providerScreenSaverIndicateOpen() {
        return perference().onReadIndicateOpen();
    }

    /** Drops the host app's callback; the stored choices stay. */
    @Override
    public void onRelease() {
        mCallback = null;
    }

    @Override
    public void onSetAppId(int pId) {
        mAppId = pId;
    }

    @Override
    public void onSetAdvertiseBannerId(int pId) {
        mBannerId = pId;
    }

    @Override
    public void onSetAdvertiseTopBannerId(int pId) {
        mTopBannerId = pId;
    }

    @Override
    public void onSetAdvertiseTableScreenId(int pId) {
        mTableScreenId = pId;
    }

    @Override
    public int providerAppId() {
        return mAppId;
    }

    @Override
    public int providerAdvertiseBannerId() {
        return mBannerId;
    }

    @Override
    public int providerAdvertiseTopBannerId() {
        return mTopBannerId;
    }

    @Override
    public int providerAdvertiseTableScreenId() {
        return mTableScreenId;
    }
}
