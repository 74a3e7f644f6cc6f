/*
 * Confirm dialog built from R.layout.dialog_confirm. The constructor wires the title, the content
 * and the two buttons. Each button either calls the optional ConfirmCallback or, without one,
 * simply dismisses. setHighlightText recolours part of the content text, and setSizeRatio scales
 * the window to fractions of the screen.
 */
package com.garralin.cloudquery_jxydxz.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;

/**
 * 确认对话框：标题（可为空）、内容、取消与确认两个按钮（type 为 1 时只有确认按钮）
 */
public class ConfirmDialog extends Dialog {
    public interface ConfirmCallback {
        void onCancel(ConfirmDialog dialog);

        void onConfirm(ConfirmDialog dialog);
    }

    private final TextView contentText;
    private final Button cancelBtn;
    private final Button confirmBtn;
    private ConfirmCallback callback;

    /**
     * Any type other than 1 shows both buttons.
     */
    public ConfirmDialog(Context context, String title, String content, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // 去掉主题背景的留边，调用者设定的宽高全给布局（布局自带背景）
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleText = (TextView) findViewById(R.id.tv_dialog_title);
        titleText.setText(title);
        // An empty or null title collapses the title view entirely.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentText = (TextView) findViewById(R.id.tv_dialog_content);
        contentText.setText(content);
        cancelBtn = (Button) findViewById(R.id.btn_dialog_cancel);
        confirmBtn = (Button) findViewById(R.id.btn_dialog_confirm);
        cancelBtn.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback replaces the default dismiss, so the callback must close the dialog
                // itself.
                if (callback != null) {
                    callback.onCancel(ConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(ConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setButtonText(String cancel, String confirm) {
        // Both labels are set, even when the cancel button is hidden.
        cancelBtn.setText(cancel);
        confirmBtn.setText(confirm);
    }

    /**
     * 内容中的这段文字以醒目颜色显示
     */
    public void setHighlightText(String highlight) {
        String content = contentText.getText().toString();
        // Only the first occurrence is coloured red; text that is not found leaves the content
        // unchanged.
        int start = content.indexOf(highlight);
        if (start < 0) {
            return;
        }
        SpannableString span = new SpannableString(content);
        span.setSpan(new ForegroundColorSpan(Color.RED), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces the text with the spanned copy, so a later call reads and re-spans the current
        // text.
        contentText.setText(span);
    }

    /**
     * 对话框宽高占屏幕宽高的比例（在 show() 之后调用）
     */
    public void setSizeRatio(double widthRatio, double heightRatio) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Ratios apply to the full display size. For example, a 1080px-wide screen with widthRatio
        // 0.8 gives a width of 864.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
        params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * heightRatio);
        window.setAttributes(params);
    }
}
