/* Stand-in for the camera QR-code scanner library (com.garralin.zxing), which cannot be had: the scanner settings handed to
 * CaptureActivity under the extra "zxingConfig" (the stand-in scans nothing, so they are not kept).
 */
package com.garralin.zxing.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    public void setPlayBeep(boolean playBeep) {
    }

    public void setShake(boolean shake) {
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
    }

    public void setReactColor(int reactColor) {
    }

    public void setFrameLineColor(int frameLineColor) {
    }

    public void setScanLineColor(int scanLineColor) {
    }

    public void setFullScreenScan(boolean fullScreenScan) {
    }
}
