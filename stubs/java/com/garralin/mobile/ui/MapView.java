/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the map view, a plain View that
 * keeps its layers, options, focus position (in base projection units) and zoom, and draws only a plain
 * background (no tiles). Moves take effect at once (durations are not animated) and are reported to the
 * MapEventListener as onMapMoved then onMapStable. performMapClick hands a click to the listener, as a
 * tap on the map would.
 */
package com.garralin.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapRange;
import com.garralin.mobile.core.MapVec;

public class MapView extends View {
    private final Options options = new Options();
    private final Layers layers = new Layers();
    private MapPos focusPos = new MapPos(0, 0);
    private float zoom = 0;
    private MapEventListener mapEventListener;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE9E5DC);
    }

    public Options getOptions() {
        return options;
    }

    public Layers getLayers() {
        return layers;
    }

    public MapPos getFocusPos() {
        return focusPos;
    }

    public void setFocusPos(MapPos pos, float durationSeconds) {
        focusPos = pos;
        moved();
    }

    public float getZoom() {
        return zoom;
    }

    /** The zoom is kept inside the options' zoom range. */
    public void setZoom(float zoom, float durationSeconds) {
        MapRange range = options.getZoomRange();
        this.zoom = Math.max(range.getMin(), Math.min(range.getMax(), zoom));
        moved();
    }

    public void pan(MapVec delta, float durationSeconds) {
        setFocusPos(new MapPos(focusPos.getX() + delta.getX(), focusPos.getY() + delta.getY()), durationSeconds);
    }

    public void setMapEventListener(MapEventListener listener) {
        mapEventListener = listener;
    }

    /** A click of the given type at a map position (base projection units). */
    public void performMapClick(ClickType clickType, MapPos clickPos) {
        if (mapEventListener != null) {
            mapEventListener.onMapClicked(new MapClickInfo(clickType, clickPos));
        }
    }

    private void moved() {
        invalidate();
        if (mapEventListener != null) {
            mapEventListener.onMapMoved();
            mapEventListener.onMapStable();
        }
    }
}
