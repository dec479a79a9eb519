/*
 * Sends analytics events through StatisticalManager, logging each one after it is sent. For
 * revenue events it first builds a bundle with value, currency and the caller's parameters. It can
 * also send those parameters through AdsStatisticalManager. onValueEvent funnels into onEvent. The
 * companion's init registers a fixed list of event names with FirebaseEvent before any of these
 * methods run.
 */
package com.dorroto.sdk.amberadsdk.admob.value

import android.os.Bundle
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class AdMobAnalyticsEvent {

    companion object {
        @JvmStatic
        private fun logEvent(eventName: String, bundle: Bundle?) {
            AmberAdLog.i("FAE==>eventName:$eventName,bundle:$bundle")
        }

        @JvmStatic
        fun onEvent(eventName: String) {
            onEvent(eventName, null)
        }

        @JvmStatic
        fun onEvent(eventName: String, bundle: Bundle?) {
            val context = GlobalConfig.getInstance().globalContext
            // Any failure while sending or logging is swallowed, so callers never get an exception
            // from this method.
            try {
                StatisticalManager.getInstance().sendEvent(context, 4, eventName, bundle)
                logEvent(eventName, bundle)
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        @JvmOverloads
        fun onValueEvent(
                eventName: String, value: Double, currency: String?,
                eventMap: HashMap<String, String>? = null, precisionType: Int = 0, withAmberEvent: Boolean = false
        ) {
            val context = GlobalConfig.getInstance().globalContext
            val bundle = Bundle()
            bundle.putDouble("value", value)
            bundle.putString("currency", currency)
            // A map passed by the caller is used directly, not copied, so with withAmberEvent the
            // keys added below also end up in the caller's map.
            val eventParams: MutableMap<String, String> = (eventMap ?: LinkedHashMap())
            for (key in eventParams.keys) {
                var token = eventParams[key]
                // Parameter values longer than 99 characters are shortened to their first 98
                // characters, and null values go into the bundle as null.
                if (token != null && token.length > 99) {
                    token = token.substring(0, 98)
                }
                bundle.putString(key, token)
            }
            // The bundle goes out first. The second channel gets value, currency and
            // precision_type as strings, and a null currency becomes the text "null".
            onEvent(eventName, bundle)
            if (withAmberEvent) {
                eventParams["value"] = value.toString()
                eventParams["currency"] = currency.toString()
                eventParams["precision_type"] = precisionType.toString()
                try {
                    AdsStatisticalManager.getInstance().sendEvent(context, 32, eventName, eventParams)
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Runs once, when the companion object is initialized and so before the first call to any
         * of these methods, and registers these names with FirebaseEvent through an
         * EventControllerAlways.
         */
        init {
            val eventList = listOf(
                    "user_ad_value_ac25_01",
                    "user_ad_value_ac25_02",
                    "user_ad_value_ac25_05",
                    "user_ad_value_ac25_1",
                    "user_ad_value_ac25_15",
                    "user_ad_value_ac25_2",
                    "admob_value_pingback",
                    "user_ad_value_new",
                    "user_ad_value_ac30_05_new")
            FirebaseEvent.getInstance().addEventController(EventControllerAlways(eventList))
        }
    }

}
