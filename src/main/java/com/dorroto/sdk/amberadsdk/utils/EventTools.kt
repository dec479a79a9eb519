/*
 * Static helpers that forward a named event and an optional Bundle to StatisticalManager, using
 * the global context, and log each event after sending it. onAdLifecycleEvent is onEvent with
 * sensitivity set to false. The private constructor keeps callers on the companion functions.
 */
package com.dorroto.sdk.amberadsdk.utils

import android.os.Bundle
import android.text.TextUtils
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import kotlin.jvm.JvmStatic

class EventTools private constructor(){
    companion object{

        const val TYPE_FIREBASE = 4
        const val TYPE_FACEBOOK = 16


        @JvmStatic
        @JvmOverloads
        fun onEvent(eventName:String,bundle: Bundle? = null,type:Int = TYPE_FIREBASE,isSensitivity:Boolean = true){
            val context = GlobalConfig.getInstance().getGlobalContext()
            StatisticalManager.getInstance().sendEvent(context,type, isSensitivity,eventName,bundle)
            logEvent(eventName,bundle)
        }

        @JvmStatic
        @JvmOverloads
        fun onAdLifecycleEvent(eventName:String,bundle: Bundle? = null,type: Int = TYPE_FIREBASE){
            onEvent(eventName,bundle,type,false)
        }

        @JvmStatic
        fun putBundleString(bundle: Bundle?,key:String?,value:String?){
            // Writes only when key and value are non-empty and the bundle is not null; otherwise
            // it does nothing, and any existing entry stays as it was.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && bundle != null){
                bundle.putString(key,value)
            }
        }

        @JvmStatic
        private fun logEvent(eventName:String,bundle:Bundle?){
            AmberAdLog.i("AdEventTools==>eventName:$eventName,bundle:$bundle")
        }
    }
}
