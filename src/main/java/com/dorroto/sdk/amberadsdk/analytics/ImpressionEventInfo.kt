/*
 * Captures an ad's identifying fields and an impression duration, then flattens them into a string
 * map or a JSON string for analytics. Instances come only from create, which reads every field
 * from an IAd, while toMap stamps the event time on each call, so two toJson calls on one instance
 * can differ in ad_event_time.
 */
package com.dorroto.sdk.amberadsdk.analytics

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.google.gson.Gson

/**
 * id is the only public and nullable field; it stays null when the ad does not implement
 * IAdAnalytics or its analytics adapter is null.
 */
class ImpressionEventInfo private constructor(
        val id: String?,
        private val adStep: String,
        private val adLoadMethod: String,
        private val adTypeId: String,
        private val adPlatformId: String,
        private val appId: String,
        private val placementId: String,
        private val sdkAppId: String,
        private val sdkPlacementId: String,
        private val impressionDuration: Long) {

    fun toMap(): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        map["ad_unique_id"] = id
        map["ad_step"] = adStep
        map["ad_load_method"] = adLoadMethod
        map["ad_type"] = adTypeId
        map["ad_platform"] = adPlatformId
        map["ad_amber_app_id"] = appId
        map["ad_unit_id"] = placementId
        map["ad_sdk_app_id"] = sdkAppId
        map["ad_placement_id"] = sdkPlacementId
        // The time is taken when the map is built, not when the info was created, so it reflects
        // the moment the event is serialized.
        map["ad_event_time"] = System.currentTimeMillis().toString()
        map["duration"] = impressionDuration.toString()
        return map
    }

    fun toJson(): String? {
        // Any exception thrown during Gson serialization is swallowed and returned as null, so
        // callers must handle a null JSON string.
        return try {
            Gson().toJson(toMap())
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        fun create(ad: IAd, impressionDuration: Long): ImpressionEventInfo {
            return ImpressionEventInfo(
                    if (ad is IAdAnalytics) ad.getAnalyticsAdapter()?.uniqueId else null,
                    ad.getAdStep().toString(),
                    ad.getAdLoadMethod().toString(),
                    ad.getAdTypeId().toString(),
                    ad.getAdPlatformId().toString(),
                    ad.getAmberAppId(),
                    ad.getAmberPlacementId(),
                    ad.getSdkAppId(),
                    ad.getSdkPlacementId(),
                    impressionDuration)
        }
    }
}
