/*
 * Application object. On start it stores itself as the static instance, creates the user and
 * config-task folders under the internal files folder, sets the PubDef paths and builds
 * SurveyLogic. It keeps the login and alias flags and the location overlay in memory, so they
 * reset in a new process. It reads the logged-in account back from the "user" preferences that
 * LoginActivity writes.
 */
package com.garralin.cloudquery_jxydxz.app;

import android.app.Application;

import android.location.Location;

import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_jxydxz.location.LocationOverlay;
import com.garralin.cloudquery_jxydxz.location.LocationService;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.util.StringUtil;
import com.garralin.cloudquery_jxydxz.util.UserDbOpenHelper;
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
    /**
     * Starts true. bindGetuiAlias clears it after the first successful bind, so later logins in
     * the same process skip binding until setNeedBindAlias(true) is called.
     */
    private boolean needBindAlias = true;
    private LocationService locationService;
    private LocationOverlay myLocationOverlay;

    public static SurveyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // For example, this gives USER_PATH = <filesDir>/CloudQuery/user and CONFIG_TASK_PATH =
        // <filesDir>/CloudQuery/configtask.
        File root = new File(getFilesDir(), "CloudQuery");
        USER_PATH = root.getAbsolutePath() + "/user";
        CONFIG_TASK_PATH = root.getAbsolutePath() + "/configtask";
        new File(USER_PATH).mkdirs();
        new File(CONFIG_TASK_PATH).mkdirs();
        // Must run before any use of the PubDef paths, such as MainActivity.initFileData creating
        // OFFLINE_MAPS.
        PubDef.initPaths(root.getAbsolutePath());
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
        // The flag is cleared only when bindAlias returns true, so a failed bind is tried again on
        // the next call.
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
        UserDbOpenHelper.closeAll();
    }

    // ---- 地图：账号、辖区、头像、定位 ----

    /**
     * 登录账号（登录时存入偏好 "user" 的用户记录）；未登录过时返回 null
     */
    public PubDef.Account getMyAccount() {
        String userId = getUserID();
        // A missing or empty userId counts as never logged in.
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        PubDef.Account account = new PubDef.Account();
        account.countyCode = userPref("countyCode");
        account.imgUrl = userPref("imgUrl");
        // Stored as strings by LoginActivity; 0 is passed to StringUtil.getDouble as the fallback.
        account.dCenterLat = StringUtil.getDouble(userPref("dCenterLat"), 0);
        account.dCenterLon = StringUtil.getDouble(userPref("dCenterLon"), 0);
        return account;
    }

    private String userPref(String key) {
        return getSharedPreferences("user", MODE_PRIVATE).getString(key, null);
    }

    /**
     * 当前辖区（账号所属区县）
     */
    public PubDef.AreaEntity getCurAreaEntity() {
        PubDef.Account account = getMyAccount();
        // Returns a non-null area even without an account; in that case countyCode stays null.
        PubDef.AreaEntity area = new PubDef.AreaEntity();
        if (account != null) {
            area.countyCode = account.countyCode;
        }
        return area;
    }

    public String getUserImgUrl() {
        PubDef.Account account = getMyAccount();
        return account == null || account.imgUrl == null ? "" : account.imgUrl;
    }

    /**
     * 地图上头像的显示方式：圆形
     */
    public RequestOptions getMapUserImgOption() {
        return new RequestOptions().circleCrop();
    }

    public LocationService getLocationService() {
        // Created lazily on first use and then reused for the life of the process.
        if (locationService == null) {
            locationService = new LocationService(this);
        }
        return locationService;
    }

    public LocationOverlay getMyLocationOverlay() {
        return myLocationOverlay;
    }

    public void setMyLocationOverlay(LocationOverlay myLocationOverlay) {
        this.myLocationOverlay = myLocationOverlay;
    }

    /**
     * 网络（基站、WiFi）定位的最新位置及其收到的时间（毫秒）
     */
    public Location getGaodeLocation() {
        // Goes through getLocationService, so the first call to either method creates the service.
        return getLocationService().getNetworkLocation();
    }

    public long getGaodedLocationTime() {
        return getLocationService().getNetworkLocationTime();
    }
}
