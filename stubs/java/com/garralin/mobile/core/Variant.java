/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a metadata value: empty, a string
 * or a long. toString() gives its JSON text, so an empty Variant (what a missing key returns) prints "null".
 */
package com.garralin.mobile.core;

public class Variant {
    private final Object value;

    public Variant() {
        value = null;
    }

    public Variant(String value) {
        this.value = value;
    }

    public Variant(long value) {
        this.value = value;
    }

    public String getString() {
        return value == null ? "" : value.toString();
    }

    public long getLong() {
        if (value instanceof Long) {
            return (Long) value;
        }
        try {
            return value == null ? 0 : Long.parseLong((String) value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return String.valueOf(value);
    }
}
