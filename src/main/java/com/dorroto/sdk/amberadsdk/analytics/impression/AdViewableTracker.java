package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Watches whether a view is viewable: at least a given share of it shown on screen for at least a
 * given time. It checks a few times a second and reports each change.
 */
public class AdViewableTracker {

    public interface IAmberImpression {
        void onViewableChanged(View view, boolean isVisible);

        int getImpressionMinPercentageViewed();

        int getImpressionMinTimeViewed();
    }

    private static final long CHECK_INTERVAL = 250;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private IAmberImpression mImpression;
    private long mShownSince;
    private boolean mViewable;

    public AdViewableTracker(Context context) {
    }

    public void addView(View view, IAmberImpression impression) {
        mView = view;
        mImpression = impression;
        mHandler.post(mCheck);
    }

    public void destroy() {
        mHandler.removeCallbacks(mCheck);
        mView = null;
        mImpression = null;
    }

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            if (mView == null) {
                return;
            }
            boolean shown = shownPercentage(mView) >= mImpression.getImpressionMinPercentageViewed();
            long now = SystemClock.elapsedRealtime();
            if (!shown) {
                mShownSince = 0;
                if (mViewable) {
                    mViewable = false;
                    mImpression.onViewableChanged(mView, false);
                }
            } else if (mShownSince == 0) {
                mShownSince = now;
            } else if (!mViewable && now - mShownSince >= mImpression.getImpressionMinTimeViewed()) {
                mViewable = true;
                mImpression.onViewableChanged(mView, true);
            }
            if (mView != null) {
                mHandler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    private static int shownPercentage(View view) {
        long area = (long) view.getWidth() * view.getHeight();
        Rect visible = new Rect();
        if (area <= 0 || !view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        return (int) (100L * visible.width() * visible.height() / area);
    }
}
