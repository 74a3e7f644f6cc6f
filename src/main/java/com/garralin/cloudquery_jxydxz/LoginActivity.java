/*
 * Login screen that is also the launch screen. The name and password fields are filled from the
 * private "user" preferences. login() checks the input, then calls SurveyLogic.login on a
 * background thread. Back on the UI thread it either shows the error, or saves the credentials and
 * user fields, marks the app as online, binds the push alias and opens AppChoiceActivity. user and
 * err are out-parameters that the login call fills; they are read only after it returns.
 */
package com.garralin.cloudquery_jxydxz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

/**
 * 登录界面（启动界面）：登录成功后进入APP选择界面
 */
public class LoginActivity extends Activity {
    private EditText nameEdit;
    private EditText passwordEdit;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        nameEdit = (EditText) findViewById(R.id.et_login_name);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        // Both the saved credentials and the fields copied from the login reply are kept in this
        // "user" file.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        nameEdit.setText(preferences.getString("loginname", ""));
        passwordEdit.setText(preferences.getString("password", ""));
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        // The name is trimmed but the password is not, so spaces around a password are sent and
        // saved as typed.
        final String loginName = nameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.showMsg(this, "请输入用户名！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMsg(this, "请输入密码！");
            return;
        }
        final SurveyApp app = (SurveyApp) getApplication();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final JSONObject user = new JSONObject();
                // Receives the error text from the login call; it is shown after the "登录失败："
                // prefix.
                final StringBuffer err = new StringBuffer();
                final boolean ok = app.getSurveyLogic().login(loginName, password, user, err);
                // Preferences, toasts and starting an activity all happen on the UI thread, after
                // the network call has finished.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            ToastUtil.showMsg(LoginActivity.this, "登录失败：" + err);
                            return;
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("loginname", loginName);
                        editor.putString("password", password);
                        // Copies these fields from the login reply into preferences.
                        // SurveyApp.getMyAccount and getUserID later read userId, countyCode,
                        // imgUrl, dCenterLat and dCenterLon back from the same file.
                        for (String key : new String[]{"userId", "login_token", "roleids", "roleNames", "rname", "phone_num", "provinces",
                                "dCenterLat", "dCenterLon", "countyCode", "imgUrl"}) {
                            editor.putString(key, user.getString(key));
                        }
                        // commit writes synchronously, so the values are already stored when the
                        // next screen reads them.
                        editor.commit();

                        app.setOnlineLogin(true);
                        app.setCanContinueSendRequest(true);
                        // This runs after userId has been saved. SurveyApp skips the bind if an
                        // earlier bind in this process succeeded.
                        app.bindGetuiAlias(user.getString("userId"));
                        startActivity(new Intent(LoginActivity.this, AppChoiceActivity.class));
                        // Finishing removes the login screen from the back stack, so Back from the
                        // next screen does not return here.
                        finish();
                    }
                });
            }
        });
    }
}
