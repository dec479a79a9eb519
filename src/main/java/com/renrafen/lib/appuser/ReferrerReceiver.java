package com.renrafen.lib.appuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives the store's install-referrer broadcast and hands the referrer to AppUseInfo.
 */
class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (!TextUtils.isEmpty(referrer) && AppUseInfo.getInstance() != null) {
            AppUseInfo.getInstance().notifyReferrer(referrer);
        }
    }
}
