/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a list of position lists (polygon holes). */
package com.garralin.mobile.core;

import java.util.ArrayList;

public class MapPosVectorVector extends ArrayList<MapPosVector> {
}
