/*
 * Gives subclasses a shared title bar: setContentView wraps each screen's layout in a common title
 * layout and caches the title, right-button and right-text views. onCreate sets mContext and app
 * for subclasses. setContentView must run before any setter, because the setters use the cached
 * views, which stay null until then. The back control finishes the activity.
 */
package com.garralin.cloudquery_jxydxz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;

/**
 * 带标题栏的界面基类：标题、右侧按钮、右侧文字
 */
public abstract class BaseActivity extends Activity {
    protected Context mContext;
    protected SurveyApp app;

    private TextView titleText;
    private Button rightBtn;
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (SurveyApp) getApplication();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base title layout becomes the content view, and the subclass layout is inflated into
        // its base_content container and attached there (attachToRoot true).
        super.setContentView(R.layout.layout_base_title);
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        titleText = (TextView) findViewById(R.id.base_title_text);
        rightBtn = (Button) findViewById(R.id.base_title_right_btn);
        rightText = (TextView) findViewById(R.id.base_title_right_text);
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRightBtnText(String text) {
        // Setting text also makes the button visible, so callers do not need a separate
        // setRightBtnVisibility call to show it.
        rightBtn.setText(text);
        rightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightBtnVisibility(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setRightTextSize(float size) {
        // This changes the text size of rightBtn, not of the rightText view.
        rightBtn.setTextSize(size);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTvVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
