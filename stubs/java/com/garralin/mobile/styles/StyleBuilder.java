/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the base of the style builders (nothing is drawn, so the values set are not kept). */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class StyleBuilder {

    public void setColor(Color color) {
    }
}
