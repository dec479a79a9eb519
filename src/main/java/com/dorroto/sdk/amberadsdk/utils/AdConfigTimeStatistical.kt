/*
 * Times how long the ad configuration takes to load and parse, then sends one timing event to two
 * statistics managers. The clock starts at construction. onLoadSuccess stores the load time, and a
 * later onParseSuccess or onParseFailure sends the event. onLoadFailure stores the time and sends
 * right away. The firstSend field comes from a preference that is read once per instance.
 */
package com.dorroto.sdk.amberadsdk.utils

import android.content.Context
import android.os.SystemClock
import com.renrafen.lib.statistical.StatisticalManager
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils
import com.dorroto.sdk.amberadsdk.manager.AdPreferenceManager
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager

class AdConfigTimeStatistical(private val context:Context) {
    /**
     * elapsedRealtime counts time since boot, so changes to the wall clock do not skew the
     * measured durations.
     */
    private val startTime = SystemClock.elapsedRealtime()
    private var loadTime = 0L
    private var isFirstSend = false

    init {
        // Read at construction; when it is true, the preference is updated at once, and this
        // instance keeps sending the value it read.
        isFirstSend = AdPreferenceManager.isAdConfigStatisticalNeedSend(context)
        if (isFirstSend){
            AdPreferenceManager.updateIsAdConfigStatisticalNeedSend(context)
        }
    }

    fun onLoadSuccess(){
        // Example: a start at 1000 ms and a finished load at 1350 ms give load_time 350.
        loadTime = SystemClock.elapsedRealtime() - startTime
    }

    fun onParseSuccess(){
        sendAdConfigLoadTime(true)
    }

    fun onParseFailure(failureReason:String?){
        sendAdConfigLoadTime(false,failureReason)
    }

    fun onLoadFailure(failureReason: String?){
        loadTime = SystemClock.elapsedRealtime() - startTime
        sendAdConfigLoadTime(false,failureReason)
    }

    private fun sendAdConfigLoadTime(isSuccess:Boolean,failureReason:String? = ""){
        val eventMap = AdAnalyticsUtils.getDefaultHashMap(context)
        eventMap["isSuccess"] = isSuccess.toString()
        eventMap["firstSend"] = isFirstSend.toString()

        // Example: start 1000, load 1350, parse 1400 gives load_time 350 and totalTime 400; a
        // failure sends no totalTime, and a null reason is sent as "".
        if (isSuccess){
            eventMap["load_time"] = loadTime.toString()
            val totalTime = SystemClock.elapsedRealtime() - startTime
            eventMap["totalTime"] = totalTime.toString()
        }else{
            eventMap["load_time"] = loadTime.toString()
            eventMap["reason"] = failureReason ?: ""
        }
        // The same map goes to both managers under different type codes.
        StatisticalManager.getInstance()
                .sendEvent(context, 16, "ad_config_load_time", eventMap)
        AdsStatisticalManager.getInstance().
            sendEvent(context, 32, "ad_config_load_time", eventMap)

    }

}
