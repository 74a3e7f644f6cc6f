/*
 * Shows the server's dashboard page in a WebView under the shared title bar. The URL is
 * SurveyLogic.getUrlPrefix() plus "/web/kbhb.html". The activity adds itself to ActivityCollector
 * on create and removes itself on destroy.
 */
package com.garralin.cloudquery_jxydxz;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garralin.cloudquery_jxydxz.app.SurveyLogic;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;

/**
 * 看板汇报：服务器上的看板页面
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ActivityCollector.addActivity(this);
        setTitle("看板汇报");
        WebView webView = (WebView) findViewById(R.id.web_view);
        // With a WebViewClient set, link navigation stays in this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(SurveyLogic.getUrlPrefix() + "/web/kbhb.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
