/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the SDK's bitmap (nothing is drawn, so it keeps no pixels). */
package com.garralin.mobile.graphics;

public class Bitmap {
}
