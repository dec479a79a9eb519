/*
 * A ViewPager whose swipe paging can be switched off with setScrollAble(false). Paging is on by
 * default.
 */
package com.renrafen.lib.apex.weather.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ApexViewPager extends ViewPager {

    private boolean mIsScrollable = true;

    public ApexViewPager(Context context) {
        super(context);
    }

    public ApexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean isScrollable) {
        mIsScrollable = isScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is disabled, the short-circuit skips the superclass, so the pager never
        // takes drags away from its children.
        return mIsScrollable && super.onInterceptTouchEvent(ev);
    }
}
