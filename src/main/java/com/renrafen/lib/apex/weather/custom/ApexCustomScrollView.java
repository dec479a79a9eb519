package com.renrafen.lib.apex.weather.custom;

import android.content.Context;
import android.widget.ScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scroll view that reports its scrolling and the arrival at its bottom, and whose scrolling can be
 * switched off.
 */
public class ApexCustomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);

        void onBottomArrived();
    }

    private OnScrollListener mOnScrollListener;
    private boolean mCanScroll = true;

    public ApexCustomScrollView(Context context) {
        super(context);
    }

    public ApexCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void canScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener == null) {
            return;
        }
        mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (child != null && t > oldt && t + getHeight() >= child.getMeasuredHeight()) {
            mOnScrollListener.onBottomArrived();
        }
    }
}
