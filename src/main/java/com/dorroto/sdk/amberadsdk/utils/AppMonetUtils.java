/*
 * Starts the AppMonet SDK at most once per process through a shared singleton. The appId comes
 * from the caller, or from AdConfigManager when the caller's is empty. The SDK is set up with its
 * banner listener disabled.
 */
package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AppMonetUtils {

    private static AppMonetUtils sINSTANCE = new AppMonetUtils();
    private volatile boolean hasInit = false;

    private AppMonetUtils() {
    }

    public static AppMonetUtils getInstance() {
        return sINSTANCE;
    }

    /**
     * Synchronized together with the hasInit check, so concurrent callers cannot both reach
     * AppMonet.init. When neither the argument nor the config yields an id, the method returns
     * without setting hasInit, so a later call can still retry.
     */
    public synchronized void initAppMonet(Context context, String appId) {
        if (!hasInit) {
            if (TextUtils.isEmpty(appId)) {
                appId = AdConfigManager.getInstance(context).getAppMonetAppId();
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
            }

            AppMonetConfiguration configuration = new AppMonetConfiguration.Builder()
                    .applicationId(appId)
                    .disableBannerListener(true)
                    .build();
            AppMonet.init(context, configuration);
            // Set only after AppMonet.init returns. If init throws, the flag stays false.
            hasInit = true;
        }
    }
}
