package com.mopub.mediation.tt_international

import android.text.TextUtils
import com.mopub.mobileads.MoPubErrorCode

/**
 * The server parameters of the Pangle custom events (MoPub hands them in the ad data's extras),
 * and Pangle's error codes as MoPub's.
 */
private const val KEY_APP_ID = "app_id"
private const val KEY_PLACEMENT_ID = "placement_id"

fun isExtrasValid(extras: Map<String, String>): Boolean =
    !TextUtils.isEmpty(extras[KEY_APP_ID]) && !TextUtils.isEmpty(extras[KEY_PLACEMENT_ID])

fun getAppId(extras: Map<String, String>): String? = extras[KEY_APP_ID]

fun getPlacementId(extras: Map<String, String>): String? = extras[KEY_PLACEMENT_ID]

/** Pangle's "no ad" codes (20001, and -1 for an empty answer) are no fill; others are network errors. */
fun mapErrorCode(code: Int): MoPubErrorCode = when (code) {
    20001, -1 -> MoPubErrorCode.NETWORK_NO_FILL
    else -> MoPubErrorCode.NETWORK_INVALID_STATE
}
