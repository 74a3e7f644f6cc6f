/* Stand-in for the camera QR-code scanner library (com.garralin.zxing), which cannot be had: the scanner screen. There is no
 * camera here, so it scans nothing: it finishes with RESULT_CANCELED.
 */
package com.garralin.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "无法使用相机扫码", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
