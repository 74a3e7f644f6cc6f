/*
 * Item decoration that reserves space around rows and paints it in one color. getItemOffsets sets
 * the gaps. onDraw runs before the children are drawn and fills each child's bounds, gaps
 * included, so once the rows paint over it only the gaps stay colored.
 */
package com.garralin.cloudquery_jxydxz.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线：mode 1 列表每行下方一条线，mode 2 网格每格四周留白；间隔以 color 填充
 */
public class ItemDecorationPowerful extends RecyclerView.ItemDecoration {
    private final int mode;
    private final int size;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    public ItemDecorationPowerful(int mode, int color, int size) {
        this.mode = mode;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any mode other than 1 gets the grid padding. With size 10, mode 1 leaves 10 px below
        // each row. Other modes leave 5 px on every side, so neighboring cells end up 10 px apart.
        // With size 7, integer division gives 3 per side, so cells are 6 px apart.
        if (mode == 1) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(size / 2, size / 2, size / 2, size / 2);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 先铺满带间隔的区域，行本身画在上面，露出的就是间隔
        for (int i = 0; i < parent.getChildCount(); i++) {
            // bounds is one shared Rect, reused and overwritten for each child to avoid allocating
            // during drawing.
            parent.getDecoratedBoundsWithMargins(parent.getChildAt(i), bounds);
            c.drawRect(bounds, paint);
        }
    }
}
