package com.renrafen.lib.widget.billing.bean.eventmsg;

/**
 * Posted on the event bus when prices have come back from the billing client.
 */
public class BillingAsyncRespnoseEvent {
}
