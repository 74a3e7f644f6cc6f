/* Stand-in for the camera QR-code scanner library (com.garralin.zxing), which cannot be had: keys of its intent extras. */
package com.garralin.zxing.common;

public class Constant {
    /** The scanned text in the result intent. */
    public static final String CODED_CONTENT = "codedContent";
}
