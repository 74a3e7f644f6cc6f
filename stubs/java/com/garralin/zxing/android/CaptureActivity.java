/* Stand-in for the camera QR-code scanner library (com.garralin.zxing), which cannot be had: the scanner screen. There is no
 * camera here, so it scans nothing: it finishes with RESULT_CANCELED, or, when started with the extra
 * EXTRA_STUB_TEXT (a test or debug run), with RESULT_OK and that text under Constant.CODED_CONTENT, as a
 * scan would.
 */
package com.garralin.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garralin.zxing.common.Constant;

public class CaptureActivity extends Activity {
    public static final String EXTRA_STUB_TEXT = "stub_scan_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_STUB_TEXT);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, text));
        } else {
            Toast.makeText(this, "无法使用相机扫码", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
