/*
 * Writes one verbose log line per ad lifecycle callback, tagged with whether this listener
 * instance handles the in or out side of an action. Each override passes its event name and the ad
 * to logInfo, which formats "tag ==> event # ad" and hands it to AmberAdLog.v.
 */
package com.dorroto.sdk.amberadsdk.listener.ext;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.delegate.core.Action;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class AdLifecycleLog extends ActionAdLifecycleListener {

    private String mTag;

    public AdLifecycleLog(Action mAction) {
        super(mAction);
        // The tag is built once here: Action.IN gives "AdLifecycleLog:in:", and every other value
        // gives "AdLifecycleLog:out:".
        mTag = String.format("AdLifecycleLog:%s:", mAction == Action.IN ? "in" : "out");
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        // No ad exists when a chain begins, so null is passed and the line ends in "# null"; the
        // ad space's simple class name goes into the message instead.
        logInfo(null, "onAdChainBeginRun " + adSpace.getClass().getSimpleName());
    }

    @Override
    public void onAdRequest(IAd ad) {
        logInfo(ad, "onAdRequest");
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        logInfo(ad, "onAdLoadSuccess");
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError error) {
        logInfo(ad, "onAdLoadFailure");
    }

    @Override
    public void onAdShow(IAd ad) {
        logInfo(ad, "onAdShow");
    }

    @Override
    public void onAdClosed(IAd ad) {
        logInfo(ad, "onAdClosed");
    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError error) {
        logInfo(ad, "onAdFailedToShow");
    }

    @Override
    public void onAdClick(IAd ad) {
        logInfo(ad, "onAdClick");
    }

    @Override
    public void onUserEarnedReward(IAd ad) {
        logInfo(ad, "onUserEarnedReward");
    }

    private void logInfo(IAd ad, String msg) {
        // The ad is formatted with %s, so its toString() appears, or "null" when no ad is given.
        AmberAdLog.v(String.format("%s ==> %s # %s", mTag, msg, ad));
    }
}
