package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Answer of consuming a purchase.
 */
public interface IConsumeResponseListener extends ConsumeResponseListener {
}
