/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the listener of clicks on a vector layer's elements. */
package com.garralin.mobile.layers;

import com.garralin.mobile.ui.VectorElementClickInfo;

public class VectorElementEventListener {
    /** Returns true when the click is handled. */
    public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
        return false;
    }
}
