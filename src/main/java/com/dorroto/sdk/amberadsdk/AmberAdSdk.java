package com.dorroto.sdk.amberadsdk;

import android.content.Context;
import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK: started with the app's ad id and the ad platforms (networks) to load ads from, and
 * stopped for pro users.
 */
public class AmberAdSdk {

    private static final AmberAdSdk sInstance = new AmberAdSdk();

    private InitialConfig mConfig;

    public static AmberAdSdk getInstance() {
        return sInstance;
    }

    public synchronized void initSDK(InitialConfig config) {
        mConfig = config;
    }

    public synchronized void unInit() {
        mConfig = null;
    }

    public synchronized InitialConfig getInitialConfig() {
        return mConfig;
    }

    /** The corner of native ads that shows the AdChoices icon: top right (AdMob's 1). */
    public int getAdChoicesPlacement() {
        return 1;
    }

    public synchronized boolean isInit() {
        return mConfig != null;
    }

    /** The registered platforms that have an id, by id. */
    public synchronized Map<Integer, AbstractAdPlatformCreator> getAdPlatformCreators() {
        Map<Integer, AbstractAdPlatformCreator> creators = new LinkedHashMap<>();
        for (AbstractAdPlatformCreator creator : getPlatforms()) {
            if (creator.getAdPlatformId() != 0) {
                creators.put(creator.getAdPlatformId(), creator);
            }
        }
        return creators;
    }

    private synchronized List<AbstractAdPlatformCreator> getPlatforms() {
        return mConfig == null ? Collections.<AbstractAdPlatformCreator>emptyList() : mConfig.platforms;
    }

    /**
     * The registered platforms' controllers for one request, in the order the platforms were
     * added. With no ad configuration server, each platform is asked for the app's own ad unit
     * (its ids are the app's ad app id and unit id); a platform with no controller is skipped.
     * The listener hears the user's steps with each controller's ads.
     */
    public List<IAdController> createAdControllers(Context context, int adTypeId, String appId, String unitId, int bannerSize,
                                                   AdLifecycleListenerContract.InteractionListener listener) {
        List<IAdController> controllers = new ArrayList<>();
        for (AbstractAdPlatformCreator creator : getPlatforms()) {
            int step = controllers.size();
            BaseAdConfig config = adTypeId == 2
                    ? new BannerAdConfig(creator.getAdPlatformId(), step, appId, unitId, appId, unitId, bannerSize)
                    : new BaseAdConfig(creator.getAdPlatformId(), adTypeId, step, appId, unitId, appId, unitId);
            IAdController controller = creator.createAdController(context, config);
            if (controller != null) {
                controller.setAdInteractionListener(listener);
                controllers.add(controller);
            }
        }
        return controllers;
    }

    /** Told of each event the SDK sends. */
    public interface OnEventSendCallback {
        void onEventSend(String eventName, Bundle bundle);
    }

    public static class InitialConfig {
        final List<AbstractAdPlatformCreator> platforms = new ArrayList<>();
        OnEventSendCallback onEventSendCallback;

        public OnEventSendCallback getOnEventSendCallback() {
            return onEventSendCallback;
        }

        public static class Builder {
            private final InitialConfig mConfig;

            public Builder(String appId, boolean isTestAd) {
                mConfig = new InitialConfig();
            }

            public Builder addAdPlatform(AbstractAdPlatformCreator creator) {
                mConfig.platforms.add(creator);
                return this;
            }

            public InitialConfig build() {
                return mConfig;
            }
        }
    }
}
