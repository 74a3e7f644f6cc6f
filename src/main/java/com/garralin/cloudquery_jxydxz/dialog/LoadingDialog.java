/*
 * Untitled dialog that inflates dialog_loading and, when given a positive timeout in seconds,
 * posts a main-thread task that dismisses it if it is still showing.
 */
package com.garralin.cloudquery_jxydxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.util.StringUtil;

/**
 * 等待对话框：转圈加“请稍候…”。timeout 为最长显示的秒数，到时仍未关闭则自行关闭。
 */
public class LoadingDialog extends Dialog {
    /**
     * Bound to the main looper so the timeout task runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeoutSeconds;

    public LoadingDialog(Context context, String timeout) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Text such as "3" gives 3 seconds; 0 is the default passed in.
        timeoutSeconds = StringUtil.getInt(timeout, 0);
    }

    @Override
    public void show() {
        super.show();
        // Zero or a negative value starts no timer, so the dialog stays until dismissed.
        if (timeoutSeconds > 0) {
            // The L suffix keeps the millisecond product long, e.g. 3 seconds becomes 3000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, timeoutSeconds * 1000L);
        }
    }
}
