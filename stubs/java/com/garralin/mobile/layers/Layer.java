/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the base of map layers. */
package com.garralin.mobile.layers;

public abstract class Layer {
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
