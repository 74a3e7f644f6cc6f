package com.garralin.cloudquery_jxydxz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 悬浮在地图上的图片按钮（客服入口）
 */
public class FloatingImageView extends ImageView {
    public FloatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
