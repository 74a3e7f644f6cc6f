/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: what a click on the map hands its listener. */
package com.garralin.mobile.ui;

import com.garralin.mobile.core.MapPos;

public class MapClickInfo {
    private final ClickType clickType;
    private final MapPos clickPos;

    public MapClickInfo(ClickType clickType, MapPos clickPos) {
        this.clickType = clickType;
        this.clickPos = clickPos;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public MapPos getClickPos() {
        return clickPos;
    }
}
