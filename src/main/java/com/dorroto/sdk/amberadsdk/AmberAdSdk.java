package com.dorroto.sdk.amberadsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    public synchronized boolean isInit() {
        return mConfig != null;
    }

    public synchronized List<AbstractAdPlatformCreator> getAdPlatformCreators() {
        return mConfig == null ? Collections.<AbstractAdPlatformCreator>emptyList() : mConfig.platforms;
    }

    public static class InitialConfig {
        final List<AbstractAdPlatformCreator> platforms = new ArrayList<>();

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
