package com.admob.mediation.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts Facebook Audience Network once for the custom events; the requests that come while it
 * starts wait and hear its outcome.
 */
class FacebookInitializer {

    interface Listener {
        void onInitializeSuccess();

        void onInitializeError(String errorMessage);
    }

    private static final FacebookInitializer sInstance = new FacebookInitializer();

    private final List<Listener> mListeners = new ArrayList<>();
    private boolean mInitializing;
    private boolean mInitialized;

    static FacebookInitializer getInstance() {
        return sInstance;
    }

    void initialize(Context context, String placementId, Listener listener) {
        synchronized (this) {
            if (mInitialized) {
                listener.onInitializeSuccess();
                return;
            }
            mListeners.add(listener);
            if (mInitializing) {
                return;
            }
            mInitializing = true;
        }
        AudienceNetworkAds.buildInitSettings(context)
                .withMediationService("ADMOB_MEDIATION")
                .withPlacementIds(Collections.singletonList(placementId))
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        List<Listener> listeners;
                        synchronized (FacebookInitializer.this) {
                            mInitializing = false;
                            mInitialized = result.isSuccess();
                            listeners = new ArrayList<>(mListeners);
                            mListeners.clear();
                        }
                        for (Listener waiting : listeners) {
                            if (result.isSuccess()) {
                                waiting.onInitializeSuccess();
                            } else {
                                waiting.onInitializeError(result.getMessage());
                            }
                        }
                    }
                })
                .initialize();
    }
}
