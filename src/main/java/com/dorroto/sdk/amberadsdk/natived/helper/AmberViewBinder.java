package com.dorroto.sdk.amberadsdk.natived.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * How a native ad is laid out; the default one uses the SDK's own layout, whose views carry the
 * ids below. The views registered for interaction are the ones a tap on opens the ad.
 */
public class AmberViewBinder {

    private static final AmberViewBinder DEFAULT = new AmberViewBinder();

    public final int titleId = 0x7e000001;
    public final int iconImageId = 0x7e000002;
    public final int mainImageId = 0x7e000003;
    public final int callToActionId = 0x7e000004;

    private final List<Integer> mInteractionViewIds = new ArrayList<>();
    private int mTitleTextColor = 0xFF000000;

    public static AmberViewBinder getDefaultOne() {
        return DEFAULT;
    }

    public void registerViewForInteraction(List<Integer> viewIds) {
        mInteractionViewIds.clear();
        mInteractionViewIds.addAll(viewIds);
    }

    public void setTitleTextColor(int color) {
        mTitleTextColor = color;
    }
}
