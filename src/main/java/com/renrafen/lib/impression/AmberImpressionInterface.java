package com.renrafen.lib.impression;

import android.view.View;

/**
 * A view whose impression is tracked: how much of it must be seen, for how long, and what to do
 * once it has been.
 */
public interface AmberImpressionInterface {
    void recordImpression(View view);

    boolean isImpressionRecorded();

    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();

    void setImpressionRecorded();
}
