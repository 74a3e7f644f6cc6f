/*
 * Map home screen. onCreate builds a LayoutMgr over the panel stack and a MapMgr over the map
 * view's parent, and registers itself as MapMgr's listener. It also hides buttons that need an
 * online login or a stored account, starts location, and handles two kinds of launch intent.
 * onResume refreshes the map buttons and the task layer each time the screen comes back. Back
 * presses go to LayoutMgr first. Panel requests from MapMgr are routed to PanelMgr or to the
 * matching manager in LayoutMgr.
 */
package com.garralin.cloudquery_jxydxz;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.mgr.LayoutMgr;
import com.garralin.cloudquery_jxydxz.mgr.MapMgr;
import com.garralin.cloudquery_jxydxz.mgr.PanelMgr;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.workmate.ContactsActivity;
import com.garralin.mobile.ui.MapView;
import com.garralin.zxing.common.Constant;

import java.io.File;

/**
 * 地图主页：地图、地图上的按钮（MapMgr）和面板（LayoutMgr）
 */
public class MainActivity extends Activity implements MapMgr.OnMapMgrListener {
    /**
     * Request codes that onActivityResult matches results against.
     */
    public static final int REQUEST_SCAN = 15;
    public static final int REQUEST_CAMERA = 0x47;
    private static final int REQUEST_LOCATION = 0x31;

    public LayoutMgr layoutMgr;
    private MapView mapView;
    private MapMgr mapMgr;
    private SurveyApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCollector.addActivity(this);
        app = (SurveyApp) getApplication();
        mapView = findViewById(R.id.mapView);
        layoutMgr = new LayoutMgr(this, (ViewGroup) findViewById(R.id.layout_stack));
        // MapMgr is given the map view's parent group, not the map view itself.
        mapMgr = new MapMgr(this, (ViewGroup) mapView.getParent());
        mapMgr.setOnMapMgrListener(this);
        // onlineLogin starts false and is set true only by a successful LoginActivity login in
        // this process, so otherwise this button stays hidden.
        if (!app.isOnlineLogin()) {
            mapMgr.hideSobotBtn();
        }
        // getMyAccount returns null when no userId is stored in the "user" preferences.
        if (app.getMyAccount() == null) {
            mapMgr.hideLocAreaBtn();
        }
        initLocation();

        // 带图形进入：以该图形发起地图云查询
        String wkt = getIntent().getStringExtra("cloud_shape_wkt");
        if (!TextUtils.isEmpty(wkt)) {
            // A cloud query is started first. The shape is loaded only if the cloud query manager
            // ended up on the layout stack.
            mapMgr.addNewCloudQuery("2");
            if (layoutMgr.getCloudQueryMgr().isInStack()) {
                layoutMgr.getCloudQueryMgr().loadWkt(wkt);
            }
        }
        // 从消息通知进入：打开同事（会话）页
        if (getIntent().getStringExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") != null) {
            Intent intent = new Intent(this, ContactsActivity.class);
            intent.putExtra("FLAG_LAYOUT", ContactsActivity.FLAG_WORKMATE);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 应用选择页留下的模式（生命周期 smzq / 资产权益 zcqy）
        mapMgr.showZcqy((String) SharedPrefrencesUtil.getData(this, "user", "show_zcqy_smzq", ""));
        mapMgr.refreshOfflineTips();
        mapMgr.refreshMsgView();
        mapMgr.refreshTaskNewView();
        mapMgr.refreshConfigTaskNewView();
        // 任务图层（可能刚在任务图层选择页改过）
        mapMgr.refreshTaskLayer();
    }

    public MapView getMapView() {
        return mapView;
    }

    public MapMgr getMapMgr() {
        return mapMgr;
    }

    /**
     * 开启定位：没有定位权限时先申请
     */
    public void initLocation() {
        // Only fine location is checked. If it is missing, permissions are requested and the
        // method returns; onRequestPermissionsResult calls back here once permission is granted.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        // The overlay is stored on the application, where getMyLocationOverlay returns it. The
        // locate button is then hidden.
        app.setMyLocationOverlay(mapMgr.getMapHelper().addLocationOverlay(this));
        mapMgr.hideLocBtn();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is ACCESS_FINE_LOCATION given the order of the
        // request.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are dropped for both request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SCAN) {
            ToastUtil.showMsg(this, "扫描结果：" + data.getStringExtra(Constant.CODED_CONTENT));
        } else if (requestCode == REQUEST_CAMERA) {
            ToastUtil.showMsg(this, "照片已保存：" + data.getStringExtra("path"));
        }
    }

    @Override
    public void onBackPressed() {
        // A true return means LayoutMgr consumed the back press, so the activity is not finished.
        if (layoutMgr.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases MapMgr's receiver together with the activity's own lifetime.
        mapMgr.unregisterReceiver();
        ActivityCollector.removeActivity(this);
    }

    // ---- MapMgr.OnMapMgrListener ----

    @Override
    public void initFileData() {
        // mkdirs returns quietly when the folders already exist. OFFLINE_MAPS is only set once
        // SurveyApp.onCreate has called PubDef.initPaths.
        new File(SurveyApp.USER_PATH, "gallery").mkdirs();
        new File(PubDef.OFFLINE_MAPS).mkdirs();
    }

    @Override
    public void hideMapShowUser() {
        layoutMgr.getPanelMgr().showPanel(PanelMgr.USER);
    }

    @Override
    public void hideMapShowPlatform() {
        layoutMgr.getPanelMgr().showPanel(PanelMgr.PLATFORM);
    }

    @Override
    public void hideMapShowTask() {
        // The task button opens the config task list through its own manager, not through a
        // PanelMgr panel.
        layoutMgr.getConfigTaskListMgr().showLayout();
    }

    @Override
    public void hideMapShowCloud() {
        layoutMgr.getPanelMgr().showPanel(PanelMgr.CLOUD);
    }

    @Override
    public void hideMapShowIntelligentSurvey() {
        layoutMgr.getPanelMgr().showPanel(PanelMgr.SURVEY);
    }

    @Override
    public void onIntersetClick() {
        layoutMgr.getInterestManageMgr().showLayout();
    }
}
