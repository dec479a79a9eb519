/*
 * Sends analytics events to several statistics backends and swallows any failure in sending. The
 * one-argument onAc25Event first notifies the app's onEventSendCallback from the AmberAdSdk
 * initial config, then delegates to the two-argument version, which sends under codes 4 and 16.
 * onValueEvent builds a Bundle from the value, the currency and truncated extra parameters, sends
 * it, and logs a purchase through FacebookEvent. It can also send the map to
 * AdsStatisticalManager. The companion init registers a fixed list of event names with
 * FirebaseEvent through EventControllerAlways.
 */
package com.dorroto.sdk.amberadsdk.utils

import android.os.Bundle
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.facebook.FacebookEvent
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways
import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager
import java.math.BigDecimal
import java.util.Currency
import kotlin.jvm.JvmStatic

class TiChiAnalyticsEvent {
    companion object{

        const val CURRENCY_USD = "USD"

        @JvmStatic
        fun onAc25Event(eventName:String){
            val config = AmberAdSdk.getInstance().initialConfig
            if (config != null){
                val callback = config.onEventSendCallback
                // The callback always gets a null bundle, and it fires before the event is sent.
                callback?.onEventSend(eventName,null)
            }
           onAc25Event(eventName,null)
        }

        @JvmStatic
        fun onAc25Event(eventName:String, bundle: Bundle?){
            val context = GlobalConfig.getInstance().getGlobalContext()
            try {
                // Each send gets its own empty Bundle when none is passed, and the catch of
                // Throwable keeps any failure from reaching the caller.
                StatisticalManager.getInstance().sendEvent(context,4,eventName,bundle ?: Bundle())
                StatisticalManager.getInstance().sendEvent(context,16,eventName,bundle ?: Bundle())
                logEvent(eventName,bundle)
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        @JvmOverloads
        fun onValueEvent(eventName:String, value:Double,currency:String?,eventMap:HashMap<String,String>? = null,precisionType:Int = 0,withAmberEvent:Boolean = false){
            val context = GlobalConfig.getInstance().getGlobalContext()
            val bundle = Bundle()
            bundle.putDouble("value",value)
            bundle.putString("currency",currency)
            // When the caller passes a map, realEventMap is that same map, so the keys added in
            // the withAmberEvent branch are visible to the caller afterwards.
            val realEventMap = eventMap ?: LinkedHashMap<String,String>()
            val keys = realEventMap.keys
            keys.forEach {
                var value = realEventMap[it]
                // Values longer than 99 characters are cut to their first 98; for example, a
                // 120-character value is sent with 98 characters.
                if (value != null && value.length > 99){
                    value = value.substring(0,98)
                }
                bundle.putString(it,value)
            }
            try {
                StatisticalManager.getInstance().sendEvent(context,4,eventName,bundle)
                // The amount comes from the Double parameter, and the currency is always USD,
                // whatever the currency argument is.
                FacebookEvent.getInstance().logPurchase(context, BigDecimal.valueOf(value), Currency.getInstance(CURRENCY_USD))
                logEvent(eventName,bundle)
            } catch (e: Exception) {
            }
            if (withAmberEvent){
                realEventMap["value"] = value.toString()
                // A null currency becomes the string "null" here, while the Bundle above stores it
                // as null.
                realEventMap["currency"] = currency.toString()
                realEventMap["precision_type"] = precisionType.toString()
                try {
                    AdsStatisticalManager.getInstance().sendEvent(context,32,eventName,realEventMap)
                } catch (e: Exception) {
                }
            }
        }

        @JvmStatic
        private fun logEvent(eventName:String,bundle:Bundle?){
            AmberAdLog.i("FAE_ECPM==>eventName:$eventName,bundle:$bundle")
        }

        /**
         * Runs once when the class is initialized, before any companion function executes, so
         * these names are registered before the first event.
         */
        init {
            val eventList = mutableListOf<String>()
            eventList.add("ecpm_user_ad_value_ac25_02")
            eventList.add("ecpm_user_ad_value_ac25_03")
            eventList.add("ecpm_user_ad_value_ac25_05")
            eventList.add("ecpm_user_ad_value_ac25_08")
            eventList.add("ecpm_user_ad_value_ac25_1")
            eventList.add("ecpm_user_ad_value_ac25_15")
            eventList.add("ecpm_user_ad_value_ac25_2")
            eventList.add("ecpm_user_ad_value_ac25_25")
            eventList.add("ecpm_user_ad_value_ac25_3")
            eventList.add("ecpm_user_ad_value_ac25_35")
            eventList.add("ecpm_user_ad_value_ac25_4")
            eventList.add("ecpm_user_ad_value_ac25_45")
            eventList.add("ecpm_user_ad_value_new")
            eventList.add("ecpm_user_ad_value_ac30_05_new")
            FirebaseEvent.getInstance().addEventController(EventControllerAlways(eventList))
        }
    }

}
