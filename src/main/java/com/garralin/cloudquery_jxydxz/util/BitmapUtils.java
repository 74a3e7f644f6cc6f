/*
 * Builds a transparent bitmap and draws two drawable resources on it as left and right frame
 * edges, for use as a view background or overlay.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    /**
     * 画一张 width x height 的透明边框图：左边框图贴左边、右边框图贴右边，各按其自身宽度、拉满高度。
     * 宽或高为 0 时没有图，返回 null。
     */
    public static Bitmap combinateFrame(Context context, int width, int height, int leftResId, int rightResId) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        // ARGB_8888 keeps the untouched middle fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable left = context.getResources().getDrawable(leftResId);
        left.setBounds(0, 0, left.getIntrinsicWidth(), height);
        left.draw(canvas);
        Drawable right = context.getResources().getDrawable(rightResId);
        // The right edge is anchored to the bitmap's right side. For width 300 and intrinsic width
        // 20, the bounds are 280 to 300. When the two intrinsic widths add up to more than width,
        // the edges overlap and the right one is drawn on top.
        right.setBounds(width - right.getIntrinsicWidth(), 0, width, height);
        right.draw(canvas);
        return bitmap;
    }
}
