/*
 * Contract for a view of type CARD, DIALOG or BANNER that reports its SkuData, two user-status
 * flags and the Android View to display.
 */
package com.renrafen.lib.apex.weather.pro;

import android.view.View;

import com.renrafen.lib.widget.billing.bean.SkuData;

public interface IProView {
    enum ViewType {
        CARD, DIALOG, BANNER
    }

    ViewType getType();

    SkuData getSkuData();

    boolean isLifeTimeUser();

    boolean isSubscribedUser();

    View getView();
}
