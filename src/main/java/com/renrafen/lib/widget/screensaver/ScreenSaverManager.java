/*
 * Holds one process-wide screen-saver manager, created lazily by a nested holder class as the
 * ScreenSaverManagerImpl subclass and reached through get(). Callers run init once with a Context,
 * then configure and read settings through paired onSet/onSave and provider/onRead hooks that the
 * subclass implements. The public mPerference field is read by other classes in this package only
 * behind null checks, so they cope with it being unset.
 */
package com.renrafen.lib.widget.screensaver;

import android.app.Application;
import android.content.Context;

import com.renrafen.lib.widget.screensaver.callback.SSCallback;
import com.renrafen.lib.widget.screensaver.data.local.SSPerference;

public abstract class ScreenSaverManager {
    public Context mContext;
    /**
     * Nothing in this class assigns it; readers elsewhere in the package null-check it before each
     * use.
     */
    public SSPerference mPerference;

    public static ScreenSaverManager get() {
        return ScreenSaverManager.Holder.INSTANCE;
    }

    /**
     * Only the first call with a non-null Context takes effect; once mContext is set, later calls
     * return without checking or replacing their argument, and a null argument throws only while
     * mContext is still unset.
     */
    public void init(Context pContext) {
        if (mContext == null) {
            if (pContext == null) {
                throw new RuntimeException("Param Context can not be null, init error!");
            }
            if (mContext instanceof Application) {
                mContext = pContext;
            } else {
                mContext = pContext.getApplicationContext();
            }
        }
    }

    public abstract void onSetCallback(SSCallback pBack);

    /**
     * 进入静心
     */
    public abstract void onMeditationEntry();
    public abstract void openAllFunctionStatus(boolean open);
    public abstract boolean providerAllFunctionStatus();
    public abstract void onSetGuideResource(int pResId);
    public abstract int providerGuideResource();
    public abstract void onSetContentVoiceResource(int[] pResId);
    public abstract int[] providerContentVoiceResources();
    public abstract void onSetContentResource(String[] pResId);
    public abstract String[] providerContentResources();
    public abstract void onSaveCurrentContentChoice(int pChoice);
    public abstract int onReadCurrentContentChoice();
    public abstract void onSaveVoiceChoice(boolean pChoice);
    public abstract boolean onReadVoiceChoice();
    public abstract void onSetScreenSaverOpenStatus(boolean pStatus);
    public abstract boolean providerScreenSaverOpenStatus();
    public abstract void onSetScreenSaverIndicateOpen(boolean pStatus);
    public abstract boolean providerScreenSaverIndicateOpen();
    public abstract void onRelease();
    public abstract int[] providerContentCoverResources();
    public abstract boolean shouldShowGuide();

    /*
    广告位ID的设置与获取
     */
    public abstract void onSetAppId(int pId);
    public abstract void onSetAdvertiseBannerId(int pId);
    public abstract void onSetAdvertiseTopBannerId(int pId);
    public abstract void onSetAdvertiseTableScreenId(int pId);
    public abstract int providerAppId();
    public abstract int providerAdvertiseBannerId();
    public abstract int providerAdvertiseTopBannerId();
    public abstract int providerAdvertiseTableScreenId();
    public abstract SSCallback providerCallback();


    private static final class Holder {
        /**
         * Holder's class is loaded on the first get(), so the instance is built lazily, and the
         * JVM's class initialization makes that creation happen exactly once.
         */
        private static final ScreenSaverManager INSTANCE = new ScreenSaverManagerImpl();
    }

}
