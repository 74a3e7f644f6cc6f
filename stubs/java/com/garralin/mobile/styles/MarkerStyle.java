/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the style of a Marker (nothing is drawn, so it keeps no values). */
package com.garralin.mobile.styles;

public class MarkerStyle {
}
