/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the kinds of click on the map. */
package com.garralin.mobile.ui;

public enum ClickType {
    CLICK_TYPE_SINGLE,
    CLICK_TYPE_DOUBLE
}
