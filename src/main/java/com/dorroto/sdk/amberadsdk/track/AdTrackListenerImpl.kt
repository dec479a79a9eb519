/*
 * Builds one Bundle of identifying fields for a single ad and sends analytics events from it when
 * the ad is shown or clicked. Request and load callbacks only record timestamps. The first
 * impression then turns those timestamps into request-to-fill and fill-to-impression durations, so
 * onAdRequest and onAdLoadSuccess need to run before onAdImpression. Impression and click write to
 * the same net and count keys. setFbBiddingParams adds bidding keys and makes each send also emit
 * a bid event.
 */
package com.dorroto.sdk.amberadsdk.track

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.renrafen.lib.tools.MD5Util
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.module.ModuleConfig
import com.dorroto.sdk.amberadsdk.utils.IdUtil
import com.dorroto.sdk.amberadsdk.utils.NetUtil
import com.dorroto.sdk.amberadsdk.utils.TiChiAnalyticsEvent

import java.util.UUID

/**
 * One instance tracks one ad, and every bundle field comes from the constructor's ad. The ad
 * passed to each callback is not read.
 */
class AdTrackListenerImpl(private val context: Context, private val ad: IAd) {
    /**
     * This is the MD5 of the current time, a random UUID and the device id, so two instances for
     * the same ad and device still get different ids in practice.
     */
    val uniqueId: String
    /**
     * The same bundle is reused for every event, so keys written for one event are still present
     * in later ones.
     */
    private val mEventBundle: Bundle
    private var mRequestTime: Long = 0
    private var mLoadedTime: Long = 0
    private var mImpressionTime: Long = 0
    /**
     * Each flag lets its callback record only once; later calls made after the flag is set do
     * nothing.
     */
    @Volatile
    private var hasRequestCallback: Boolean = false
    @Volatile
    private var hasLoadSuccessCallback: Boolean = false
    @Volatile
    private var hasAdImpressionCallback: Boolean = false
    /**
     * This is set only by setFbBiddingParams. When true, each impression and click also sends a
     * matching bid event.
     */
    private var isFromFbBidding=false

    init {
        val sb = StringBuilder()
        sb.append(System.currentTimeMillis().toString())
            .append("_")
            .append(UUID.randomUUID().toString())
            .append("_")
            .append(IdUtil.getDeviceId(context))
        uniqueId = MD5Util.MD5(sb.toString())
        mEventBundle = Bundle()
        mEventBundle.putString("unique_id", uniqueId)
        mEventBundle.putString("app_id", ad.amberAppId)
        mEventBundle.putString("placement_id", ad.amberPlacementId)
        mEventBundle.putString("unit_id", ad.sdkPlacementId)
        mEventBundle.putString("ad_type", ad.adTypeId.toString())
        mEventBundle.putString("platform_id", ad.adPlatformId.toString())
        mEventBundle.putString("load_method", ad.adLoadMethod.toString())
        // Step is stored as an Int, while the other ids are stored as strings.
        mEventBundle.putInt("step", ad.adStep)
        val moduleConfig = ModuleConfig.getInstance()
        mEventBundle.putString("sdk_version_code", moduleConfig.maxVersionCodeStr)
    }

    /**
     * A null or empty win or loss id is replaced with "highest" or "lowest", so a winPlacementId
     * of "" gives value_higher "highest". Call this before onAdImpression so the bid keys and the
     * extra event are included.
     */
    fun setFbBiddingParams(configId: String?, winPlacementId: String?, lossPlacementId: String?) {
        isFromFbBidding = true
        mEventBundle.putString("req_chain_id", configId ?: "")
        mEventBundle.putString("value_higher", if (TextUtils.isEmpty(winPlacementId)) "highest" else winPlacementId)
        mEventBundle.putString("value_lower", if (TextUtils.isEmpty(lossPlacementId)) "lowest" else lossPlacementId)
    }

    fun onAdRequest(ad: IAd) {
        if (!hasRequestCallback) {
            hasRequestCallback = true
            // Only the first request is stamped, so a repeated request on the same instance keeps
            // the original time.
            mRequestTime = System.currentTimeMillis()
        }
    }

    fun onAdLoadSuccess(ad: IAd) {
        if (!hasLoadSuccessCallback) {
            hasLoadSuccessCallback = true
            mLoadedTime = System.currentTimeMillis()
        }
    }

    fun onAdImpression(ad: IAd) {
        if (!hasAdImpressionCallback) {
            hasAdImpressionCallback = true
            mImpressionTime = System.currentTimeMillis()
            // Impression counters are incremented only here, once per instance, before the event
            // is sent.
            mEventBundle.putString("net", NetUtil.getNetTypeName(context))
            mEventBundle.putLong("life_count", TrackPreference.updateAdImpressionCount4InLife(context))
            mEventBundle.putLong("day_count", TrackPreference.updateAdImpressionCount4CurrentDay(context))
            // If a callback never ran, its timestamp is still 0. For example, a request at 5000
            // and a load at 5300 give 300, but with no request recorded the value becomes the raw
            // load timestamp.
            mEventBundle.putLong("req_fill_time", mLoadedTime - mRequestTime)
            mEventBundle.putLong("fill_imp_time", mImpressionTime - mLoadedTime)
            sendEvent("bi_ad_impression")
            if (isFromFbBidding) {
                sendEvent("bi_ad_bid_imp")
            }
        }
    }

    /**
     * There is no once-only guard here. Every click increments the click counters and sends
     * another event, and its counts overwrite the impression values under day_count and
     * life_count.
     */
    fun onAdClick(ad: IAd) {
        mEventBundle.putString("net", NetUtil.getNetTypeName(context))
        mEventBundle.putLong("life_count", TrackPreference.updateAdClickCount4InLife(context))
        mEventBundle.putLong("day_count", TrackPreference.updateAdClickCount4CurrentDay(context))
        sendEvent("bi_ad_click")
        if (isFromFbBidding) {
            sendEvent("bi_ad_bid_click")
        }
    }

    /**
     * Sends the bundle as it stands at the moment of the call, and logs the event name together
     * with the bundle contents.
     */
    private fun sendEvent(name: String) {
        TiChiAnalyticsEvent.onAc25Event(name, mEventBundle)
        Log.e("AdTrackListenerImpl", name+"==>"+mEventBundle)
    }

    private fun transform(txt: String?): String {
        var txt = txt ?: return ""
        return txt.replace("[^\\d^a-z^A-Z^_]", "_")
    }
}
