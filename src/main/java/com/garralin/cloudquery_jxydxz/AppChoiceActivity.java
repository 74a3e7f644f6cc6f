/*
 * Shows the module tiles a user may open and routes each tap either into MainActivity or to a
 * separate installed app. A worker thread started in initView fills the permission-code list and
 * the drone download address. Each tile handler that checks access scans that list for its own
 * code before acting. In-app modules store their code as task_permission in the "user" preferences
 * and go through enterMain, while external modules check installation, offer a download via
 * showDownloadDialog, or launch with the stored login name and password. onResume greys out the
 * tiles of uninstalled external apps, and the right button logs out and returns to LoginActivity.
 */
package com.garralin.cloudquery_jxydxz;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ConnectUtil;
import com.garralin.cloudquery_jxydxz.util.MapUtil;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.util.UpdateAppApkUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.sobot.chat.SobotApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * APP选择界面
 */
public class AppChoiceActivity extends BaseActivity {
    /**
     * The "user" preferences, assigned in initView; onCreate edits them afterwards, so initView
     * must run first.
     */
    private SharedPreferences preferences;

    private ProgressDialog progressDialog;

    /**
     * Notification extra captured in onCreate; enterMain forwards it to MainActivity only when the
     * launching intent carried it.
     */
    private String notifyContent;

    /**
     * Extra from the launching intent, passed on to MainActivity unchanged, so it may be null.
     */
    private String cloudShapeWkt;

    private SurveyApp surveyApp;

    /**
     * Both are read from preferences in initView and sent as login extras to external apps; after
     * logout the stored password is empty.
     */
    private String loginName;
    private String password;

    /**
     * Synchronized because it is handed to getApplication on a worker thread and read by click
     * handlers on the main thread. Until that load fills it, it stays empty and every permission
     * check fails.
     */
    private List<String> permissions = Collections.synchronizedList(new ArrayList<>());

    private LinearLayout assistDecisionLayout;
    private LinearLayout landDisorderLayout;
    private LinearLayout landApprovalLayout;
    private LinearLayout droneLayout;

    /**
     * Read in initView and used only to load the permission list.
     */
    private String userId;
    /**
     * One flag shared by all tile handlers; each handler resets it to false before scanning, so a
     * result from an earlier tap never carries over.
     */
    private boolean hasPermission = false;
    /**
     * When it equals "main", enterMain only finishes this screen and starts no new MainActivity.
     */
    private String fromSource;

    /**
     * Filled by the worker thread in initView and read, trimmed, when the drone tile offers a
     * download; if it is still empty, the dialog's confirm shows the empty-address toast.
     */
    private StringBuffer droneApkUrl = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_choice);
        ActivityCollector.addActivity(this);

        setTitle("国土调查云重庆分中心");
        surveyApp = (SurveyApp) getApplication();

        setRightBtnText("退出");
        // The button starts hidden; the listener below still defines the full logout sequence.
        setRightBtnVisibility(View.INVISIBLE);
        //设置右边文字大小
        setRightTextSize(14);
        setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the cleared password and token are stored
                // before any later step reads them.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("password","");
                editor.putString("login_token","");
                editor.commit();

                //清空任务内存缓存信息
                SharedPrefrencesUtil.saveData(mContext, "task_layer_filename", "task_layer_key", "");
                // Clears the in-memory task configuration as well as the stored layer key, so the
                // next user starts with no task data.
                AllConfigTaskInfoHelper.clear();

                //退出客服会话
                SobotApi.exitSobotChat(mContext);

                // Closes every activity registered with the collector, this one included, before
                // the login screen is started below.
                ActivityCollector.finishAll();

                //清空缓存数据库连接
                app.clearDbManager();
                // Database connections and sessions are dropped so no cached data from this user
                // reaches the next login.
                app.getSurveyLogic().clearSessions();

                //标记重新登录
                app.setCanContinueSendRequest(false);
                //标记解绑别名
                app.unBindGetuiAlias(app.getUserID());
                // The alias of the current user id is unbound first, then the flag asks for a
                // fresh bind on the next login.
                app.setNeedBindAlias(true);

                //注销登录
                NIMClient.getService(AuthService.class).logout();

                // Started from mContext after finishAll, so the login screen becomes the only
                // visible screen.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        });

        progressDialog = new ProgressDialog(mContext);
        // One spinner dialog shared by enterMain and the QSMZQ tile; onDestroy dismisses it.
        Common.SetProgressDialog(progressDialog, ProgressDialog.STYLE_SPINNER);

        // initView assigns preferences and starts the background load, so the edit below depends
        // on it having run.
        initView();
        cloudShapeWkt = getIntent().getStringExtra("cloud_shape_wkt");
        notifyContent = getIntent().getStringExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        fromSource = getIntent().getStringExtra("From");

        // Resets the flag that only the QSMZQ tile sets, so MainActivity sees "smzq" only after
        // that tile is chosen.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("show_zcqy_smzq", "");
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        if (progressDialog !=null)
            progressDialog.dismiss();
    }

    /**
     * 设置图标具体点击事件
     */
    private void initView() {
        LinearLayout caijiLayout = (LinearLayout) findViewById(R.id.ll_app_cgjc);
        //辅助决策
        assistDecisionLayout = (LinearLayout) findViewById(R.id.ll_app_fzjc);
        LinearLayout shangzao = (LinearLayout) findViewById(R.id.ll_app_qsmzq);
        LinearLayout buyizhi = (LinearLayout) findViewById(R.id.ll_app_gdbh);
        LinearLayout geiliu = (LinearLayout) findViewById(R.id.ll_app_bysxz);
        //无人机
        droneLayout = (LinearLayout) findViewById(R.id.ll_app_wrj);
        // 重庆 农村乱占耕地
        landDisorderLayout = (LinearLayout) findViewById(R.id.ll_app_lzgd);
        // 用地审批监测
        landApprovalLayout = (LinearLayout) findViewById(R.id.ll_app_ydsp);
        LinearLayout qishimianzhiqu = (LinearLayout) findViewById(R.id.ll_app_phjg);
        LinearLayout kaifaqu = (LinearLayout) findViewById(R.id.ll_app_kfq);
        LinearLayout pinggu = (LinearLayout) findViewById(R.id.ll_app_kfqdjhs);
        LinearLayout zhinenghua = (LinearLayout) findViewById(R.id.ll_app_zngl);

        preferences = getSharedPreferences("user", MODE_PRIVATE);
        loginName = preferences.getString("loginname", "");
        password = preferences.getString("password", "");
        userId = preferences.getString("userId", "");
        // Both network-style calls run off the main thread and write their results into the shared
        // permission list and drone address buffer.
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                surveyApp.getSurveyLogic().getApplication(permissions, userId, new StringBuffer());
                surveyApp.getSurveyLogic().getDroneApkUrl(droneApkUrl, new StringBuffer());
            }
        });

        caijiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                // Linear scan over the codes; duplicates are harmless, and an empty list leaves
                // the flag false and shows the no-permission toast.
                for (int i=0; i<permissions.size(); i++){
                   if ("CGJC".equals(permissions.get(i)))
                       hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                // The chosen code is saved as task_permission before enterMain, so MainActivity
                // can read which module was picked.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("task_permission", "CGJC");
                editor.commit();
                enterMain();
            }
        });

        assistDecisionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("FZJC".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                // External module: if its package is missing, the user is offered the download
                // instead of a launch.
                if (!MapUtil.isInstalled(AppChoiceActivity.this, "com.kingoit.onemap.investigation_sd_cqgdhc")) {
                    showDownloadDialog("您尚未下载【辅助决策】APP，暂时无法使用相关功能，是否下载安装？",
                            "https://downloads.example/apk/third/assist_decision.apk");
                    return;
                }

                try {
                    // An explicit action plus package; if the app is installed but has no matching
                    // activity, the catch below shows a failure toast.
                    Intent intent = new Intent();
                    intent.setAction("com.kingoit.onemap_cqgdhc");
                    intent.setPackage("com.kingoit.onemap.investigation_sd_cqgdhc");
                    intent.putExtra("APPKEY", "com.kingoit.onemap");
                    intent.putExtra("NAME", loginName);
                    intent.putExtra("PSW", password);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.getMessage();
                    ToastUtil.showMsg(mContext, "辅助决策打开失败！");
                }
            }
        });

        /**
         * 重庆 农村乱占耕地
         */
        landDisorderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("LZGD".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                // Same flow as the assist-decision tile, with its own code, package, action and
                // download address.
                if (!MapUtil.isInstalled(AppChoiceActivity.this, "com.kingoit.onemap.investigation_sd_cqlzgdjf")) {
                    showDownloadDialog("您尚未下载【重庆农村乱占耕地】APP，暂时无法使用相关功能，是否下载安装？",
                            "https://downloads.example/apk/third/land_disorder.apk");
                   return;
                }

                try {
                    Intent intent = new Intent();
                    intent.setAction("com.kingoit.onemap_cqlzgdjf");
                    intent.setPackage("com.kingoit.onemap.investigation_sd_cqlzgdjf");
                    intent.putExtra("APPKEY", "com.kingoit.onemap");
                    intent.putExtra("NAME", loginName);
                    intent.putExtra("PSW", password);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.getMessage();
                    ToastUtil.showMsg(mContext, "重庆农村乱占耕地打开失败！");
                }
            }
        });

        /**
         * 用地审批监测
         */
        landApprovalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("YDSP".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                // Same flow again for the approval-monitoring app and its code.
                if (!MapUtil.isInstalled(AppChoiceActivity.this, "com.kingoit.onemap.investigation_sd_cqydsp")) {
                    showDownloadDialog("您尚未下载【用地审批监测】APP，暂时无法使用相关功能，是否下载安装？",
                            "https://downloads.example/apk/third/land_approval.apk");
                    return;
                }

                try {
                    Intent intent = new Intent();
                    intent.setAction("com.kingoit.onemap_cqydsp");
                    intent.setPackage("com.kingoit.onemap.investigation_sd_cqydsp");
                    intent.putExtra("APPKEY", "com.kingoit.onemap");
                    intent.putExtra("NAME", loginName);
                    intent.putExtra("PSW", password);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.getMessage();
                    ToastUtil.showMsg(mContext, "用地审批监测打开失败！");
                }

            }
        });

        buyizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In-app module: only the code written to task_permission differs from the other
                // in-app tiles.
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("GDBH".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("task_permission","GDBH");
                editor.commit();

                enterMain();
            }
        });

        geiliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("BYSXZ".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("task_permission", "BYSXZ");
                editor.commit();
                enterMain();
            }
        });

        shangzao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats enterMain inline but also writes show_zcqy_smzq as "smzq", the value
                // onCreate clears on every start.
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("QSMZQ".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("task_permission", "QSMZQ");
                editor.putString("show_zcqy_smzq", "smzq");
                editor.commit();
                // Coming from MainActivity, finishing is enough; otherwise MainActivity is started
                // after the loading dialog appears.
                if ("main".equals(fromSource)){
                    finish();
                }
                else {
                    progressDialog.setTitle("数据加载中…");
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AppChoiceActivity.this, MainActivity.class);
                            if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                                intent.putExtras(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", notifyContent));
                            }
                            intent.putExtra("cloud_shape_wkt", cloudShapeWkt);
                            startActivity(intent);
                            finish();
                        }
                    }, 1);
                }
            }
        });

        pinggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("KFQDJHS".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("task_permission", "KFQDJHS");
                editor.commit();

                enterMain();
            }
        });

        // This tile has no permission check and only shows a not-yet-available toast.
        kaifaqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showMsg(mContext,"该功能暂未上线，敬请期待!");
            }
        });

        droneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("WRJ".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                if (!MapUtil.isInstalled(AppChoiceActivity.this, "com.garralin.autopilot")) {
                    // Uses the address loaded in the background instead of a fixed one; trimming
                    // strips surrounding whitespace before the empty check in the dialog.
                    showDownloadDialog("您尚未下载【无人机举证】APP，暂时无法使用相关功能，是否下载安装？", droneApkUrl.toString().trim());
                    return;
                }

                try {
                    Intent intent = new Intent();
                    intent.setAction("com.garralin.autopilot.login");
                    intent.setPackage("com.garralin.autopilot");
                    // The drone app takes lowercase extra keys, unlike the other external apps.
                    intent.putExtra("appkey", "YOUR_DRONE_APP_KEY");
                    intent.putExtra("username", loginName);
                    intent.putExtra("password", password);
                    // The external app is launched in a new task rather than on top of this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showMsg(mContext, "无人机举证打开失败！");
                }
            }
        });

        qishimianzhiqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("PHJG".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("task_permission", "PHJG");
                editor.commit();

                enterMain();
            }
        });

        zhinenghua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasPermission = false;
                for (int i=0; i<permissions.size(); i++){
                    if ("ZNGL".equals(permissions.get(i)))
                        hasPermission = true;
                }

                if (!hasPermission) {
                    ToastUtil.showMsg(mContext, "暂无权限，无法使用！");
                    return;
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("task_permission", "ZNGL");
                editor.commit();

                enterMain();
            }
        });
    }

    /**
     * Shared exit for in-app modules: either returns by finishing or opens MainActivity with the
     * notification and shape extras, then finishes.
     */
    private void enterMain(){
        if ("main".equals(fromSource)){
            finish();
        }
        else {
            progressDialog.setTitle("数据加载中…");
            progressDialog.show();
            // Posting the launch with a 1 ms delay lets show() return and the dialog draw before
            // MainActivity is started on a later message.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AppChoiceActivity.this, MainActivity.class);
                    if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                        // A temporary intent carries the single extra, so only the captured
                        // notification content is copied, not the other launch extras.
                        intent.putExtras(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", notifyContent));
                    }
                    // Passed even when null, and finish() below removes this screen from the back
                    // stack.
                    intent.putExtra("cloud_shape_wkt", cloudShapeWkt);
                    startActivity(intent);
                    finish();
                }
            }, 1);
        }
    }

    /**
     * 提示下载未安装的第三方APP
     */
    private void showDownloadDialog(String content, String downloadUrl){
        // Builds a cancel/download prompt; content and downloadUrl come from the tapping tile.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, "温馨提示", content, 2);
        confirmDialog.setButtonText("取消", "下载");

        confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                // An empty address keeps the dialog open and shows a toast; this happens for the
                // drone tile before its address has loaded.
                if (TextUtils.isEmpty(downloadUrl)) {
                    ToastUtil.showMsg(AppChoiceActivity.this, "下载失败，下载地址为空！");
                    return;
                }

                // With no network the dialog also stays open, so the user can retry after
                // connecting.
                if (!ConnectUtil.isNetworkConnected(AppChoiceActivity.this)) {
                    ToastUtil.showMsg(AppChoiceActivity.this, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                // Dismissed only after both checks pass; the download then runs with the tile's
                // address.
                dialog.dismiss();
                PubDef.ApkInfo apkInfo = new PubDef.ApkInfo();
                apkInfo.isForce = "5";
                apkInfo.path = downloadUrl;
                //下载apk
                UpdateAppApkUtil.downFile(apkInfo, AppChoiceActivity.this);
            }
        });
        confirmDialog.show();
        confirmDialog.setSizeRatio(0.85D, 0.32D);
    }

    @Override
    protected void onResume() {
        // Rechecked on every resume, so a tile turns from grey to its normal background once its
        // app has been installed.
        super.onResume();
        if (!MapUtil.isInstalled(AppChoiceActivity.this, "com.kingoit.onemap.investigation_sd_cqgdhc"))
            assistDecisionLayout.setBackgroundResource(R.drawable.bg_app_fzjc_gray);
        else
            assistDecisionLayout.setBackgroundResource(R.drawable.bg_app_fzjc);

        if (!MapUtil.isInstalled(AppChoiceActivity.this, "com.kingoit.onemap.investigation_sd_cqlzgdjf"))
            landDisorderLayout.setBackgroundResource(R.drawable.bg_app_lzgd_gray);
        else
            landDisorderLayout.setBackgroundResource(R.drawable.bg_app_lzgd);

        if (!MapUtil.isInstalled(AppChoiceActivity.this, "com.kingoit.onemap.investigation_sd_cqydsp"))
            landApprovalLayout.setBackgroundResource(R.drawable.bg_app_ydsp_gray);
        else
            landApprovalLayout.setBackgroundResource(R.drawable.bg_app_ydsp);

        // The drone tile follows the same grey or normal rule, based on its own package.
        if (!MapUtil.isInstalled(AppChoiceActivity.this, "com.garralin.autopilot"))
            droneLayout.setBackgroundResource(R.drawable.bg_app_wrj_gray);
        else
            droneLayout.setBackgroundResource(R.drawable.bg_app_wrj);
    }
}
