package com.admob.mediation.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.mediation.MediationLog;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.mediation.MediationAdRequest;

/**
 * The Facebook custom events' checks of AdMob's request, and Facebook's errors as AdMob's codes.
 */
class Util {

    /** A request needs a context and the Facebook placement id as its server parameter. */
    static boolean isValidRequestParameter(Context context, String serverParameter) {
        if (context == null) {
            MediationLog.w("Failed to request ad, context is null");
            return false;
        }
        if (TextUtils.isEmpty(serverParameter)) {
            MediationLog.w("Failed to request ad, placement id is empty");
            return false;
        }
        return true;
    }

    /** Hands the request's audience setting to Facebook. */
    static void buildAdRequest(MediationAdRequest adRequest) {
        if (adRequest != null) {
            AdSettings.setMixedAudience(adRequest.taggedForChildDirectedTreatment()
                    == MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        }
    }

    /** AdMob's codes: 0 internal error, 1 invalid request, 2 network error, 3 no fill. */
    static int convertErrorCode(AdError adError) {
        if (adError == null) {
            return 0;
        }
        switch (adError.getErrorCode()) {
            case AdError.NETWORK_ERROR_CODE:
                return 2;
            case AdError.NO_FILL_ERROR_CODE:
            case AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE:
                return 3;
            default:
                return 0;
        }
    }
}
