/*
 * A ViewPager whose swipe paging can be switched off through one flag that both touch hooks read.
 */
package com.tallavel.unzip.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager（编辑模式下不能滑动翻页）。
 */
public class NavigationViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public NavigationViewPager(Context context) {
        super(context);
    }

    public NavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is false, super is never called here or in onTouchEvent, so the pager
        // neither takes gestures from its pages nor drags; setCurrentItem still changes pages from
        // code.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
