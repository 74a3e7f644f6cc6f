package com.garralin.cloudquery_jxydxz.app;

import android.app.Application;

import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.igexin.sdk.PushManager;

import java.io.File;

/**
 * 应用：业务接口、登录状态、本地路径
 */
public class SurveyApp extends Application {
    public static String USER_PATH;
    public static String CONFIG_TASK_PATH;

    private static SurveyApp instance;

    public boolean is_gcj02 = false;

    private SurveyLogic surveyLogic;
    private boolean onlineLogin = false;
    private boolean canContinueSendRequest = true;
    private boolean needBindAlias = true;

    public static SurveyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File root = new File(getFilesDir(), "CloudQuery");
        USER_PATH = root.getAbsolutePath() + "/user";
        CONFIG_TASK_PATH = root.getAbsolutePath() + "/configtask";
        new File(USER_PATH).mkdirs();
        new File(CONFIG_TASK_PATH).mkdirs();
        surveyLogic = new SurveyLogic(this);
    }

    public SurveyLogic getSurveyLogic() {
        return surveyLogic;
    }

    public String getUserID() {
        return (String) SharedPrefrencesUtil.getData(this, "user", "userId", "");
    }

    public boolean isOnlineLogin() {
        return onlineLogin;
    }

    public void setOnlineLogin(boolean onlineLogin) {
        this.onlineLogin = onlineLogin;
    }

    public boolean isCanContinueSendRequest() {
        return canContinueSendRequest;
    }

    public void setCanContinueSendRequest(boolean canContinueSendRequest) {
        this.canContinueSendRequest = canContinueSendRequest;
    }

    public void setNeedBindAlias(boolean needBindAlias) {
        this.needBindAlias = needBindAlias;
    }

    /**
     * 绑定推送别名（登录后）
     */
    public void bindGetuiAlias(String userId) {
        if (needBindAlias && PushManager.getInstance().bindAlias(this, userId)) {
            needBindAlias = false;
        }
    }

    public void unBindGetuiAlias(String userId) {
        PushManager.getInstance().unBindAlias(this, userId, true);
    }

    /**
     * 关闭缓存的数据库连接（退出登录时）
     */
    public void clearDbManager() {
    }
}
