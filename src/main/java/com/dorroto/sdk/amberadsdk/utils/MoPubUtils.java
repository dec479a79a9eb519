/*
 * Starts the MoPub SDK with a placement id taken from the caller or from AdConfigManager. Once
 * MoPub reports that initialization has finished, it applies the user's data-collection choice as
 * MoPub consent, but only for EEA users. The SDK initialization itself is not guarded, so each
 * init call starts it again; only the consent step is limited to once per process.
 */
package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

public class MoPubUtils {

    private static final MoPubUtils sInstance = new MoPubUtils();

    /**
     * Cleared after consent is first applied, so later initialization callbacks skip the consent
     * step.
     */
    private volatile boolean justOneTime = true;

    private MoPubUtils() {
    }

    public static MoPubUtils getInstance() {
        return sInstance;
    }

    public void init(final Context context, String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            placementId = AdConfigManager.getInstance(context).getMoPubPlacementId();
            if (TextUtils.isEmpty(placementId)) {
                return;
            }
        }

        SdkConfiguration sdkConfiguration =
                new SdkConfiguration.Builder(placementId)
                        .build();

        MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // The flag is only cleared when the user is reported as EEA. A non-EEA result
                // leaves it set, so a later callback checks again.
                if (justOneTime && EEAUserChecker.isEEAUser(context)) {
                    justOneTime = false;
                    PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                    if (manager != null) {
                        // A refusal recorded by PrivacyManager revokes consent. Any other state
                        // grants it.
                        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
                            manager.revokeConsent();
                        } else {
                            manager.grantConsent();
                        }
                    }
                }

            }
        });
    }
}
