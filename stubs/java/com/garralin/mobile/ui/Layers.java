/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the map view's ordered layer list (first drawn first). */
package com.garralin.mobile.ui;

import com.garralin.mobile.layers.Layer;

import java.util.ArrayList;
import java.util.List;

public class Layers {
    private final List<Layer> layers = new ArrayList<>();

    public int count() {
        return layers.size();
    }

    public Layer get(int index) {
        return layers.get(index);
    }

    public void add(Layer layer) {
        layers.add(layer);
    }

    public boolean remove(Layer layer) {
        return layers.remove(layer);
    }
}
