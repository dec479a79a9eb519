/*
 * Callbacks for billing client setup, purchase updates as string lists, and purchase errors.
 */
package com.renrafen.lib.widget.billing;

import java.util.List;

public interface AmberBillingUpdateListener {
    void onClientSetup();

    void onPurchasesUpdated(List<String> strings);

    void onPurchasesUpdatedError(int resultCode, String debugMessage);

}
