/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the listener of map events. */
package com.garralin.mobile.ui;

public class MapEventListener {
    public void onMapClicked(MapClickInfo mapClickInfo) {
    }

    /** The view was panned or zoomed. */
    public void onMapMoved() {
    }

    /** The view came to rest after a move. */
    public void onMapStable() {
    }
}
