/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a layer over a vector data source.
 * performElementClick hands a click on one of its elements to its listener, as a tap on the map would.
 */
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.VectorDataSource;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.VectorElement;

public class VectorLayer extends Layer {
    private final VectorDataSource dataSource;
    private VectorElementEventListener listener;
    private boolean selectedAvailable = true;

    public VectorLayer(VectorDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public VectorDataSource getDataSource() {
        return dataSource;
    }

    public void setVectorElementEventListener(VectorElementEventListener listener) {
        this.listener = listener;
    }

    public void setSelectedAvailable(boolean selectedAvailable) {
        this.selectedAvailable = selectedAvailable;
    }

    /**
     * A single click on an element: reaches the listener only when the layer is selectable and visible
     * and the element is visible and in this layer's data source. Returns the listener's answer.
     */
    public boolean performElementClick(VectorElement element) {
        if (listener == null || !selectedAvailable || !isVisible() || !element.isVisible() || !dataSource.getAll().contains(element)) {
            return false;
        }
        return listener.onVectorElementClicked(new VectorElementClickInfo(ClickType.CLICK_TYPE_SINGLE, element));
    }
}
