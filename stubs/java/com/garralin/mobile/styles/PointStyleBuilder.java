/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: builds a PointStyle. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Bitmap;

public class PointStyleBuilder extends StyleBuilder {

    public void setBitmap(Bitmap bitmap) {
    }

    public void setSize(float size) {
    }

    public PointStyle buildStyle() {
        return new PointStyle();
    }
}
