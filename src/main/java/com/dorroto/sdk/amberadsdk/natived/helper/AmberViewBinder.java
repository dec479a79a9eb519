package com.dorroto.sdk.amberadsdk.natived.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * How a native ad is laid out: a layout and the ids of its views. The default one uses the SDK's
 * own layout (layout 0), whose views carry the ids below; a Builder names an app's layout. The
 * views registered for interaction are the ones a tap on opens the ad.
 */
public class AmberViewBinder {

    private static final AmberViewBinder DEFAULT = new AmberViewBinder(0);

    public final int layoutId;
    public int titleId = 0x7e000001;
    public int iconImageId = 0x7e000002;
    public int mainImageId = 0x7e000003;
    public int callToActionId = 0x7e000004;
    public int textId = 0x7e000005;
    public int privacyInformationIconImageId = 0x7e000006;

    private final List<Integer> mInteractionViewIds = new ArrayList<>();
    private int mTitleTextColor = 0xFF000000;

    private AmberViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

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

    public static class Builder {
        private final AmberViewBinder mBinder;

        public Builder(int layoutId) {
            mBinder = new AmberViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            mBinder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            mBinder.textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            mBinder.iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mBinder.mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            mBinder.callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            mBinder.privacyInformationIconImageId = id;
            return this;
        }

        public AmberViewBinder build() {
            return mBinder;
        }
    }
}
