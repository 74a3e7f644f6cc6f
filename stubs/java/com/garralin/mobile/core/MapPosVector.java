/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a list of map positions. */
package com.garralin.mobile.core;

import java.util.ArrayList;

public class MapPosVector extends ArrayList<MapPos> {
}
