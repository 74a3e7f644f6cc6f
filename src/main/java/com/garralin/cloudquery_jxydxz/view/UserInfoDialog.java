package com.garralin.cloudquery_jxydxz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

/**
 * 完善个人信息对话框：姓名、手机号保存到服务器和本地（prefs user/rname、user/phone_num）
 */
public class UserInfoDialog extends Dialog {
    private final SurveyApp app;
    private final EditText editName;
    private final EditText editPhone;
    private double widthRatio = 0;

    public UserInfoDialog(Context context, SurveyApp app, boolean isNameEmpty, boolean isPhoneEmpty) {
        super(context);
        this.app = app;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_info);
        editName = (EditText) findViewById(R.id.edit_rname);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editName.setText((String) SharedPrefrencesUtil.getData(context, "user", "rname", ""));
        editPhone.setText((String) SharedPrefrencesUtil.getData(context, "user", "phone_num", ""));
        if (!isNameEmpty && isPhoneEmpty) {
            editPhone.requestFocus();
        }
        findViewById(R.id.btn_user_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String rname = editName.getText().toString().trim();
        final String phone = editPhone.getText().toString().trim();
        if (rname.isEmpty()) {
            ToastUtil.showMsg(getContext(), "请输入姓名！");
            return;
        }
        if (phone.isEmpty()) {
            ToastUtil.showMsg(getContext(), "请输入手机号！");
            return;
        }
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final StringBuffer err = new StringBuffer();
                final boolean ok = app.getSurveyLogic().updateUserInfo(rname, phone, err);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            ToastUtil.showMsg(getContext(), "保存失败！" + err);
                            return;
                        }
                        SharedPrefrencesUtil.saveData(getContext(), "user", "rname", rname);
                        SharedPrefrencesUtil.saveData(getContext(), "user", "phone_num", phone);
                        ToastUtil.showMsg(getContext(), "保存成功");
                        dismiss();
                    }
                });
            }
        });
    }

    public void setWidthRatio(double widthRatio) {
        this.widthRatio = widthRatio;
    }

    @Override
    public void show() {
        super.show();
        if (widthRatio > 0) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
            getWindow().setAttributes(attributes);
        }
    }
}
