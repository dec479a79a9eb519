package com.dorroto.sdk.amberadsdk.value;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.utils.TiChiAnalyticsEvent;

import java.util.HashMap;

/**
 * The value of one impression for the user's ad value events: the platform's eCPM / 1000, in USD.
 */
public class EcpmUtil {

    /** Sends the impression's value when the ad's platform told its eCPM. */
    public static void trySendUserAdValue(IAd ad) {
        IAdController controller = AbstractAd.getOwnerController(ad);
        double ecpm = controller instanceof BaseAdController ? ((BaseAdController) controller).getEcpm() : 0;
        if (ecpm <= 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_platform", String.valueOf(ad.getAdPlatformId()));
        params.put("ad_unit_id", ad.getAmberPlacementId());
        TiChiAnalyticsEvent.onValueEvent("ecpm_user_ad_value_new", ecpm / 1000, TiChiAnalyticsEvent.CURRENCY_USD, params, 0, true);
    }
}
