/*
 * Combines a page indicator with a ViewPager page-change listener, so it can bind to a pager,
 * follow its position and redraw when pages change.
 */
package com.renrafen.lib.apex.weather.ui.main.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
