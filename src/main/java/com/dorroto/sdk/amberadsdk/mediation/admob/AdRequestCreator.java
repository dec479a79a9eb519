/*
 * Builds a Google Mobile Ads AdRequest from the mediation request that the SDK hands to a custom
 * event. The subclass's own extras are attached under its class. When the privacy manager reports
 * that the user refused data collection, the AdMob "npa" flag is added, which asks for
 * non-personalized ads. The targeting values and keywords are then copied over before the request
 * is built.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

abstract class AdRequestCreator {

    protected AdRequest createAdRequest(
            Context context,
            MediationAdRequest mediationAdRequest,
            Class<? extends CustomEvent> customEventClass,
            Bundle customEventExtras) {

        final AdRequest.Builder builder = new AdRequest.Builder()
                .addCustomEventExtrasBundle(customEventClass, customEventExtras);

        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Child-directed treatment becomes true only when the tag equals TRUE. Both FALSE and
        // unspecified map to false.
        builder
                .setBirthday(mediationAdRequest.getBirthday())
                .setGender(mediationAdRequest.getGender())
                .setLocation(mediationAdRequest.getLocation())
                .setIsDesignedForFamilies(mediationAdRequest.isDesignedForFamilies())
                .tagForChildDirectedTreatment(mediationAdRequest.taggedForChildDirectedTreatment() ==
                        MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);

        // A null or empty keyword list adds no keywords.
        if (mediationAdRequest.getKeywords() != null && mediationAdRequest.getKeywords().size() > 0) {
            for (String keyword : mediationAdRequest.getKeywords()) {
                builder.addKeyword(keyword);
            }
        }

        return builder.build();
    }

}
