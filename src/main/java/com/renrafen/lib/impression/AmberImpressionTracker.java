package com.renrafen.lib.impression;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Checks its views a few times a second; a view seen at its minimum percentage for its minimum
 * time gets its impression recorded once.
 */
public class AmberImpressionTracker {

    private static final long CHECK_INTERVAL_MS = 250;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<View, AmberImpressionInterface> mViews = new HashMap<>();
    private final Map<View, Long> mVisibleSince = new HashMap<>();
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check();
            if (!mViews.isEmpty()) {
                mHandler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    private final View.OnAttachStateChangeListener mDetachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            removeView(v);
        }
    };

    public AmberImpressionTracker(Context context) {
    }

    public void removeView(View view) {
        view.removeOnAttachStateChangeListener(mDetachListener);
        mViews.remove(view);
        mVisibleSince.remove(view);
        if (mViews.isEmpty()) {
            mHandler.removeCallbacks(mCheck);
        }
    }

    public void addView(View view, AmberImpressionInterface impression) {
        if (impression.isImpressionRecorded()) {
            return;
        }
        boolean wasEmpty = mViews.isEmpty();
        mViews.put(view, impression);
        view.removeOnAttachStateChangeListener(mDetachListener);
        view.addOnAttachStateChangeListener(mDetachListener);
        if (wasEmpty) {
            mHandler.postDelayed(mCheck, CHECK_INTERVAL_MS);
        }
    }

    private void check() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<View, AmberImpressionInterface>> it = mViews.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<View, AmberImpressionInterface> entry = it.next();
            View view = entry.getKey();
            AmberImpressionInterface impression = entry.getValue();
            if (visiblePercent(view) < impression.getImpressionMinPercentageViewed()) {
                mVisibleSince.remove(view);
                continue;
            }
            Long since = mVisibleSince.get(view);
            if (since == null) {
                mVisibleSince.put(view, now);
            } else if (now - since >= impression.getImpressionMinTimeViewed()) {
                impression.recordImpression(view);
                impression.setImpressionRecorded();
                mVisibleSince.remove(view);
                view.removeOnAttachStateChangeListener(mDetachListener);
                it.remove();
            }
        }
    }

    private static int visiblePercent(View view) {
        Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible) || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        return (int) (100L * visible.width() * visible.height() / ((long) view.getWidth() * view.getHeight()));
    }
}
