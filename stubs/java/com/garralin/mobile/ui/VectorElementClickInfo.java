/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: what a click on a vector element hands its layer's listener. */
package com.garralin.mobile.ui;

import com.garralin.mobile.vectorelements.VectorElement;

public class VectorElementClickInfo {
    private final ClickType clickType;
    private final VectorElement vectorElement;

    public VectorElementClickInfo(ClickType clickType, VectorElement vectorElement) {
        this.clickType = clickType;
        this.vectorElement = vectorElement;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public VectorElement getVectorElement() {
        return vectorElement;
    }
}
