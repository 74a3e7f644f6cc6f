/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the base of the map's vector
 * elements: metadata and visibility. A missing metadata key gives an empty Variant.
 */
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.Variant;

import java.util.HashMap;
import java.util.Map;

public class VectorElement {
    private final Map<String, Variant> metaData = new HashMap<>();
    private boolean visible = true;

    public Variant getMetaDataElement(String key) {
        Variant value = metaData.get(key);
        return value == null ? new Variant() : value;
    }

    public void setMetaDataElement(String key, Variant value) {
        metaData.put(key, value);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void autoNotifyElementChanged(boolean autoNotify) {
    }
}
