/*
 * Debounces clicks: onClick passes a click on to onSingleClick only when at least 500 ms of
 * elapsedRealtime have gone by since the last accepted click, and the first click always passes.
 */
package com.garralin.cloudquery_jxydxz.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：两次点击间隔不到 500 毫秒时忽略后一次
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= 500) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
