package com.garralin.cloudquery_jxydxz;

import android.os.Bundle;

/**
 * 占位：地图主界面（由地图界面的实现替换）
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_placeholder);
    }
}
