package com.garralin.cloudquery_jxydxz.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollLayout 中的内容滚动区
 */
public class ContentScrollView extends ScrollView {
    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
