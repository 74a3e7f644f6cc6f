/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: turns an android Bitmap into the SDK's bitmap. */
package com.garralin.mobile.utils;

import com.garralin.mobile.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap createBitmapFromAndroidBitmap(android.graphics.Bitmap androidBitmap) {
        return androidBitmap == null ? null : new Bitmap();
    }
}
