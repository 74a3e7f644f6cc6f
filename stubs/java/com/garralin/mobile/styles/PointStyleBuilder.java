/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: builds a PointStyle from the values set. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Bitmap;

public class PointStyleBuilder extends StyleBuilder {
    private Bitmap bitmap;
    private float size = 20;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public PointStyle buildStyle() {
        return new PointStyle(color, bitmap, size);
    }
}
