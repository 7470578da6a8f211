/*
 * Base click listener that logs each click to Tracker. It then calls onSingleClick if more than
 * timeInterval milliseconds (1000 by default) have passed since the last accepted click, and
 * onFastClick otherwise.
 */
package com.tallavel.unzip.utils;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

/**
 * 自定义防止快速点击的封装类
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private long mLastClickTime;
    private long timeInterval = 1000;

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        long nowTime = System.currentTimeMillis();
        long timeD = nowTime - mLastClickTime;
        if (timeD > timeInterval) {
            onSingleClick();
            // Only accepted clicks reset the timer. Because the timer starts at 0, the first click
            // is always accepted.
            mLastClickTime = nowTime;
        } else {
            onFastClick();
        }
    }

    public CustomClickListener() {
        super();
    }

    public CustomClickListener(long timeInterval) {
        super();
        this.timeInterval = timeInterval;
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
