/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a map projection, converting
 * between WGS-84 degrees (x longitude, y latitude) and the projection's own units.
 */
package com.garralin.mobile.projections;

import com.garralin.mobile.core.MapPos;

public abstract class Projection {
    public abstract MapPos fromWgs84(MapPos wgsPos);

    public abstract MapPos toWgs84(MapPos mapPos);
}
