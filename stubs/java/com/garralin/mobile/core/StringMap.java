/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a string-to-string map (HTTP headers). */
package com.garralin.mobile.core;

import java.util.HashMap;

public class StringMap extends HashMap<String, String> {
    public void set(String key, String value) {
        put(key, value);
    }
}
