package com.garralin.cloudquery_jxydxz.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 详情面板：显示的页面把它的滚动区交给面板，面板显示该页时从顶部开始
 */
public class ScrollLayout extends LinearLayout {
    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAssociatedScrollView(ContentScrollView scrollView) {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}
