/*
 * Lazily creates one shared helper that initialises the IronSource SDK for interstitial and banner
 * units and fans its single interstitial listener out to a list of AmberInterstitialAdListener
 * callbacks. initIronSource runs in two passes. The first pass fetches the advertiser ID on a
 * background task and then calls itself again. The second pass, which needs an Activity, sets the
 * user ID, initialises both units and installs the listener. List changes and every fan-out loop
 * run on the main looper through the shared handler, so they never interleave.
 */
package com.dorroto.sdk.amberadsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;
import java.util.List;

public class IronSourceUtils {
    private boolean hasInit = false;
    /**
     * Read and changed only inside runnables posted to the main-thread handler.
     */
    private List<AmberInterstitialAdListener> listenerList = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private static IronSourceUtils INSTANCE;
    /**
     * User ID handed to IronSource; replaced by the advertiser ID when a non-empty one is fetched.
     */
    private String FALLBACK_USER_ID = "un_set";
    private boolean advertiserIdFetched = false;
    private IronSourceUtils() {
    }

    public static IronSourceUtils getInstance() {
        if (INSTANCE == null)
            INSTANCE = new IronSourceUtils();
        return INSTANCE;
    }

    /**
     * Posting defers the add until the main thread runs it, so a listener added during an event
     * joins only later events, and a loop never sees the list change under it.
     */
    public void addInterstitialListener(final AmberInterstitialAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listenerList.add(listener);
            }
        });
    }

    public void removeInterstitialListener(final AmberInterstitialAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listenerList.remove(listener);
            }
        });
    }

    /**
     * Each call with an Activity registers lifecycle forwarding to IronSource.onResume and
     * onPause, even when the SDK is already initialised; that listener removes itself when its
     * activity is destroyed. An empty app ID falls back to AdConfigManager, and if that one is
     * empty too, nothing is initialised.
     */
    public void initIronSource(final Context context, String ironSourceAppId) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            AdActivityUtils.getInstance().addListener(activity, new AdActivityUtils.SimpleAdActivityListener() {
                @Override
                public void onActivityResumed(Activity activity) {
                    IronSource.onResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    IronSource.onPause(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    AdActivityUtils.getInstance().removeListener(this);
                }
            });
        }
        if (hasInit)
            return;
        if (TextUtils.isEmpty(ironSourceAppId)) {
            ironSourceAppId = AdConfigManager.getInstance(context).getIronsourceAppId();
            if (TextUtils.isEmpty(ironSourceAppId))
                return;
        }
        final String finalAppKey = ironSourceAppId;
        // 先异步获取广告ID作为用户ID，获取完成后再重新初始化
        if (!advertiserIdFetched) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return IronSource.getAdvertiserId(context);
                }

                @Override
                protected void onPostExecute(String s) {
                    advertiserIdFetched = true;
                    if (!TextUtils.isEmpty(s)) {
                        FALLBACK_USER_ID = s;
                    }
                    initIronSource(context, finalAppKey);
                }
            }.execute();
        } else {
            // Without an Activity the second pass stops before setting hasInit, so a later call
            // with an Activity can still initialise.
            if(activity == null) return;
            hasInit = true;
            IronSource.shouldTrackNetworkState(context, true);
            IronSource.setUserId(FALLBACK_USER_ID);
            IronSource.init(activity, ironSourceAppId, IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.init(activity, ironSourceAppId, IronSource.AD_UNIT.BANNER);
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first registered listener gets the ready ad; every other
                            // one gets the error "other used". Example: with three listeners, the
                            // first receives onAdLoaded(null) and the other two receive onError.
                            // With no listeners, nothing is notified.
                            boolean firstFilled = false;
                            for (AmberInterstitialAdListener listener : listenerList) {
                                if (!firstFilled) {
                                    firstFilled = true;
                                    listener.onAdLoaded(null);
                                } else {
                                    listener.onError("other used");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onInterstitialAdLoadFailed(final IronSourceError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A load failure goes to every listener with the SDK's error message,
                            // and the ad argument in these callbacks is always null.
                            for (AmberInterstitialAdListener listener : listenerList) {
                                listener.onError(error.getErrorMessage());
                            }
                        }
                    });
                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AmberInterstitialAdListener listener : listenerList) {
                                listener.onAdClose(null);
                            }
                        }
                    });
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AmberInterstitialAdListener listener : listenerList) {
                                listener.onLoggingImpression(null);
                            }
                        }
                    });
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {

                }

                @Override
                public void onInterstitialAdClicked() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AmberInterstitialAdListener listener : listenerList) {
                                listener.onAdClicked(null);
                            }
                        }
                    });
                }
            });
        }
    }
}
