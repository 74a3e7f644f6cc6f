/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the SDK's bitmap, here a wrapper of an android Bitmap. */
package com.garralin.mobile.graphics;

public class Bitmap {
    private final android.graphics.Bitmap androidBitmap;

    public Bitmap(android.graphics.Bitmap androidBitmap) {
        this.androidBitmap = androidBitmap;
    }

    public android.graphics.Bitmap getAndroidBitmap() {
        return androidBitmap;
    }
}
