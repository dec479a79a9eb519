package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the Pangle SDK's express (self-rendering) ad (the SDK is not served); the loader
 * stand-in never hands one out.
 */
public interface TTNativeExpressAd {

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void render();

    void destroy();
}
