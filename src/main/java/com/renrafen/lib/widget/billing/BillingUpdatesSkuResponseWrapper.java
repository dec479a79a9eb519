/*
 * Joins both billing listener interfaces so one object can receive all their callbacks.
 */
package com.renrafen.lib.widget.billing;

public interface BillingUpdatesSkuResponseWrapper extends AmberBillingUpdateListener, AmberSkuResponseListener {

}
