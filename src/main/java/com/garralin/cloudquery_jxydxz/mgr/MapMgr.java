package com.garralin.cloudquery_jxydxz.mgr;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garralin.cloudquery_jxydxz.AppChoiceActivity;
import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.TaskLayerChoseActivity;
import com.garralin.cloudquery_jxydxz.WebActivity;
import com.garralin.cloudquery_jxydxz.adapter.InterestPointAdapter;
import com.garralin.cloudquery_jxydxz.adapter.TaskLayerAdapter;
import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.app.MapHelper;
import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.UserDbManager;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_jxydxz.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_jxydxz.dailytask.TaskTbClickSelectDialog;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_jxydxz.entity.TaskLayerBean;
import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_jxydxz.gallery.camera.SelfCameraActivity;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_jxydxz.interestpoint.adapter.InterestGroupAdapter;
import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_jxydxz.interestpoint.db.InterestPointDbManager;
import com.garralin.cloudquery_jxydxz.location.DeviceSensor;
import com.garralin.cloudquery_jxydxz.location.LocateHelper;
import com.garralin.cloudquery_jxydxz.location.LocationOverlay;
import com.garralin.cloudquery_jxydxz.map.MapTypes;
import com.garralin.cloudquery_jxydxz.net.RxHttpClient;
import com.garralin.cloudquery_jxydxz.permission.annotation.Permission;
import com.garralin.cloudquery_jxydxz.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_jxydxz.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_jxydxz.permission.util.PermissionUtils;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleFilterActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleResultActivity;
import com.garralin.cloudquery_jxydxz.search.bean.PoiResultBean;
import com.garralin.cloudquery_jxydxz.util.CollectionUtil;
import com.garralin.cloudquery_jxydxz.util.ConnectUtil;
import com.garralin.cloudquery_jxydxz.util.DensityUtil;
import com.garralin.cloudquery_jxydxz.util.EditAfterTextChangedListenter;
import com.garralin.cloudquery_jxydxz.util.GCJ02Util;
import com.garralin.cloudquery_jxydxz.util.LayerTaskUtil;
import com.garralin.cloudquery_jxydxz.util.MapUtil;
import com.garralin.cloudquery_jxydxz.util.RxJavaUtil;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.util.SobotUtil;
import com.garralin.cloudquery_jxydxz.util.StringUtil;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.CycleTypeDialog;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;
import com.garralin.cloudquery_jxydxz.view.FloatingImageView;
import com.garralin.cloudquery_jxydxz.view.UserInfoDialog;
import com.garralin.cloudquery_jxydxz.workmate.ContactsActivity;
import com.garralin.cloudquery_jxydxz.workmate.bean.Personal;
import com.garralin.cloudquery_jxydxz.workmate.db.ChatDbManager;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapRange;
import com.garralin.mobile.core.MapVec;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.StringVector;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.CustomOfflineTdtTileDataSource;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.CustomOfflineTdtTileLayer;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.utils.BitmapUtils;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.VectorElement;
import com.garralin.zxing.android.CaptureActivity;
import com.garralin.zxing.bean.ZxingConfig;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import garralin.tdtlibrary.offline.GeoPointEx;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager;
import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 和地图相关的操作
 */
public class MapMgr {
    
    /**
     * Zoom limits handed to setZoomRange in initLayers as MapRange(MixLevel, MaxLevel), so zooming
     * is confined to levels 5 through 25. The fixed zooms used elsewhere in this class (11, 12, 16
     * and 16.5) all fall inside that range.
     */
    private static final int MaxLevel = 25;
    private static final int MixLevel = 5;
    
    /**
     * The same object as context, cast once here. The constructor casts context to MainActivity
     * unconditionally, so MapMgr can only be created from that activity, and code below reaches
     * its layoutMgr through either reference.
     */
    private MainActivity activity;
    public Context context;
    private ViewGroup view;
    private MapView m_MapView;
    /**
     * Base size of the numbered search-result markers. The highlighted result marker is drawn at
     * mPicArrowSize + 8, that is 18 + 8 = 26, which is also the size loadPoiResult gives the
     * initial highlight marker.
     */
    private float mPicArrowSize = 18;
    
    // 角标
    private TextView tv_msg_num, bottom_configtask_tv_num;
    /**
     * iv_friend_circle receives the user's avatar in refreshUserImg, and a tap on map_kbhb opens
     * WebActivity; both views are looked up in initView.
     */
    private
    
    // 头像、看板图标
    ImageView iv_friend_circle, map_kbhb;
    /**
     * Combined unread count shown on tv_msg_num, on the bottom work-circle badge and on the
     * launcher icon. refreshMsgView rebuilds it from the databases, getReqFriNum may later add
     * pending friend requests to it on the UI thread, and both cap it at 99.
     */
    private int msgNum = 0;
    
    private SurveyApp app;
    private MapPos centerPos;
    private MapPos centerPosG;
    /**
     * Static, so every MapMgr construction replaces the shared reference. It draws the points held
     * in m_intpoints, and its visibility is driven by isShowIntPointsLayer, the two popup switches
     * and showMap.
     */
    public static VectorLayer m_layerIntPoints = null;
    /**
     * Set true by onMapMoved and cleared by the map's touch listener on ACTION_UP; volatile so a
     * write made on one thread is seen by reads on any other.
     */
    private volatile boolean isTouchMap = false;
    private int state = 0;//地图状态
    
    /**
     * Vector data sources created in initLayers, each with a KD-tree spatial index over the base
     * projection. The marker, text, polygon, temporary, search-result and interest-point sources
     * each back the VectorLayer of the same role declared below.
     */
    private LocalVectorDataSource m_vdsMarker = null;
    private LocalVectorDataSource m_vdsText = null;
    private LocalVectorDataSource m_vdsPolyline = null;
    private LocalVectorDataSource m_vdsPolygon = null;
    private LocalVectorDataSource m_PoiMarker = null;
    private LocalVectorDataSource m_vdsTemp = null;
    /**
     * Holds only interest points; refreshIntpointsOnMapLayer clears and refills it, so every point
     * on the interest layer comes from the latest database read.
     */
    private LocalVectorDataSource m_intpoints = null;
    
    private VectorLayer m_layerMarker = null;
    private VectorLayer m_layerText = null;
    private VectorLayer m_layour_PoiMarker = null;
    private VectorLayer m_layerPolygon = null;
    private VectorLayer m_layerTemp = null;
    
    /**
     * Holds at most one accuracy polygon and one position marker at a time; drawIndoorLocation
     * removes the previous pair before adding a new one.
     */
    private LocalVectorDataSource m_vds_location_indoor = null;
    private VectorLayer m_layer_location_indoor = null;
    private Marker m_markerLocation = null;
    
    /**
     * Mirrors the satellite switch in the full layer popup. Flipping the switch calls
     * MapUtil.showWp or MapUtil.hideWp, and the popup reads this flag to pick the switch icon when
     * it opens.
     */
    private boolean isShowSatellite = false;//是否切换卫星影像
    /**
     * Copied from showMap's isShowLayerTable and handed to LayerTaskUtil.swithShowLayer on every
     * map move, so the visibility recomputed on each move knows whether the current screen shows
     * task layers at all.
     */
    private boolean isShowLayer = true;//地图上是否显示任务图
    /**
     * Offline tile sources built by initOfflineMap from every downloaded map file, covering zooms
     * 1 to 18 with 256-pixel tiles; one is prepared for imagery (dataForImage) and one for labels
     * (dataForLabel), each with its own layer below. The layers stay null when loading throws
     * IOException, which is why every user null-checks them.
     */
    private CustomOfflineTdtTileDataSource m_vds_TdtOffline = null;
    private CustomOfflineTdtTileDataSource m_vds_TdtOffline_label = null;
    private CustomOfflineTdtTileLayer m_layerTdtOffline = null;//天地图离线地图
    private CustomOfflineTdtTileLayer m_layerTdtOfflineLabel = null;//天地图离线地图标注图层
    
    private Projection m_proj = null;
    private MapHelper mMapHelper = null;
    /**
     * Current base-map type, read from preferences (default 1) and changed only by the show*
     * methods: 1 in showOnlineMapImg, 2 in showOnlineMapVec, 4 in showTdtOfflineMapImg, 6 in
     * showGoogleMapImg and MapTypes.GOOGLE_STREET in showGoogleMapStreet. The popups read it to
     * mark the selected entry, and it is passed to the camera activities as "map_type".
     */
    private int m_selMapType = 1;
    private DeviceSensor m_DeviceSensor = null;
    /**
     * Error buffer handed to many database and network helpers in this class; their messages are
     * shown in toasts when a call reports failure, and the mapping step in refreshTaskLayer builds
     * its exception message from it.
     */
    private StringBuffer strErr = new StringBuffer();
    private boolean mIsRegionChange = false;    // 保存区域选择状态
    
    /**
     * Set by showZcqy. The map_assets click opens the cycle dialog for "smzq" and AssetsActivity
     * for "zcqy", and does nothing for any other value, including null before showZcqy has run.
     */
    private String showWho;
    /**
     * Makes the listener's initFileData run once: the first of the layer, search, workmate, merge
     * or bottom-cloud buttons to pass its storage-permission check calls it and sets this flag.
     */
    public boolean isInitFileData = false;//是否已初始化文件数据
    /**
     * Whether the interest-point layer should show. Both switches in the full layer popup toggle
     * it, and showMap shows the layer only when this flag and the search box are both on.
     */
    private boolean isShowIntPointsLayer = true;// 是否是显示兴趣点图层
    
    private RegionChangeReceiver mRegionChangeBroadcast;
    private DczfMsgReceiver mDczfMsgBroadcastReceiver;
    private InterestDataReceiver interestReceiver;
    private OfflineMapChangeReceiver offlineMapChangeBroadcast;
    private ConfigTaskReceiver configTaskReceiver;
    
    /**
     * Taken lazily from the application in setLocate, after initLocation if the application had
     * none. refreshDataSource refreshes it after a base-map change, and getCurLocation and
     * getMyLocation return null while it is unset.
     */
    private LocationOverlay myLocationOverlay;  // 定位图层
    private Polygon m_polygonLocation;          // 定位精度圆
    
    /**
     * Adapter of the default group's points in the full layer popup. It is recreated each time
     * that popup opens, and delInterestPointNet removes a deleted point from its list.
     */
    private InterestPointAdapter adapter;// 兴趣点的adapter
    /**
     * Interest-point groups with the default group at index 0, rebuilt from the database by
     * refreshIntpointsOnMapLayer and by initFulleLayerSwitch. The layer click listener searches it
     * by point id and the popup's group list indexes it by position, so both depend on its current
     * contents and order.
     */
    private List<InterestBean> allInterest;// 所有收藏点
    
    private UserImgUpdateReceiver mUserImgUpdateReceiver;    // 用户头像更换广播
    
    /**
     * Results from the last loadPoiResult call; the "position" metadata on each numbered marker
     * indexes into this list.
     */
    private List<PoiResultBean> poiResultList;  // 搜索结果集合
    /**
     * Numbered markers for the first results, in result order, so poiMarkers.get(i) belongs to
     * poiResultList.get(i); setPoiFocusPos hides the one at the selected position.
     */
    private List<Marker> poiMarkers = new ArrayList<>();    // 搜索点标注物
    /**
     * Single highlight marker reused for the selected result: loadPoiResult creates it hidden at
     * the first result, and setPoiFocusPos restyles, moves and shows it.
     */
    private Marker poiCurrentMarker;            // 所选搜索结果
    private OnMapMgrListener onMapMgrListener;  // 监听
    private ProgressDialog mProgressDialog;
    /**
     * Role id string read from preferences once. When it contains "10007", initView hides the
     * bottom task button and the home and quick-snap buttons answer with a toast instead of
     * acting.
     */
    private final String m_roleIdS;
    private TaskLayerAdapter taskLayerAdapter;
    /**
     * Loaded task layers. LayerTaskUtil.transform fills this list, each bean owns a text, a vector
     * and a line layer, and showMap, onMapMoved, refreshDataSource, taskLayerReciverRefresh,
     * showTaskTbDetail and the popup's task list all read or change it.
     */
    private List<TaskLayerBean> taskLayerBeen = new ArrayList<>();
    /**
     * Newest message time for task type "6" from the last server fetch in refreshTaskNewView;
     * while above zero it takes the place of the local database's last message in
     * initLocalDczfMsgData.
     */
    private long lastServerDczfMsgTime; // 服务端返回的最新任务消息时间
    /**
     * Features found under a map tap, passed to transform in refreshTaskLayer and read by its tap
     * callback. One entry opens its detail directly, several open chooseTaskTb, and the list is
     * cleared after a detail is shown or the choice dialog closes.
     */
    private List<LayerTaskUtil.TaskLayerJsonBean> jsonBeanList = new ArrayList<>();
    
    // 地图初始化的控件
    private RelativeLayout title;
    private View map_bottom_leftBtn;
    private View map_cloudBtn;
    private View map_bottom_cloud, map_bottom_quicksnap, map_bottom_workcircle, map_bottom_task;
    private View map_bottom_task_new, map_bottom_workcircle_new;
    private TextView map_bottom_task_num_tv, map_bottom_workcircle_num_tv;
    private View map_bottom;
    private View map_iv_layer, map_iv_platform;
    private ImageView map_iv_locate, map_iv_locate_myarea;
    private ImageView map_assets;
    private View offline_tips;
    private View map_iv_task;
    
    private View map_add_cloud_query, top_toolbar_saoyisao, top_toolbar_task;
    private View map_add_cloud_query_merge,map_head, top_toolbar_layer, map_top_home;
    private View map_measure;
    private View map_add_cloud_query_point, map_add_cloud_query_polygon;
    private View map_add_cloud_query_vip;
    private View map_interest_point_iv, map_workmate;
    private View map_indoor_locate;
    private ImageView  map_quick_snap, map_user_iv;
    private FloatingImageView iv_sobot;
    
    private LinearLayout top_toolbar_user_search;
    private TextView top_toolbar_searchkey;
    
    /**
     * Needs a MainActivity as context and the map screen's root view. Order matters here: the map
     * type and role ids are read first because initUI passes the type to MapHelper and initView
     * checks the roles, and the receivers are registered only after initUI has created the layers
     * and views their callbacks touch.
     */
    public MapMgr(Context context, ViewGroup view) {
        this.context = context;
        this.view = view;
        activity = (MainActivity) context;
        app = (SurveyApp) activity.getApplication();
        // One spinner dialog shared by the point delete and the task-layer load; both recreate it
        // only if it is null.
        mProgressDialog = new ProgressDialog(context);
        Common.SetProgressDialog(mProgressDialog, ProgressDialog.STYLE_SPINNER);
        m_selMapType = (int) SharedPrefrencesUtil.getData(context, "user", "map_type", 1);
        m_roleIdS = (String) SharedPrefrencesUtil.getData(context, "user", "roleids", "");
        initUI();
        initBroadcast();
    }
    
    // 刷新地图上的收藏点
    public void refreshIntpointsOnMapLayer() {
        // 加入所有矢量图元
        allInterest = InterestPointDbManager.getInstance(context).getAllInterest(strErr);
        // Rebuilds the interest-point layer from the database. All groups are read into
        // allInterest, the default group is put first, and each point becomes a styled Point
        // carrying its id as metadata "id" for the click listener in initLayers. A failed read
        // shows strErr in a toast and leaves that part out; if both reads fail the layer is simply
        // emptied.
        if (allInterest == null) {
            Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
        }
        
        // Default-group points come from a separate query; they are wrapped in a group named "默认组"
        // and inserted at index 0, creating the list when the group query failed.
        List<InterestBean.InterestPointBean> defaultInterestPoints = InterestPointDbManager.getInstance(context).getDefaultInterestPoints(strErr);
        if (defaultInterestPoints == null) {
            Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
        } else {
            // 将默认组放在首个
            if (allInterest == null) {
                allInterest = new ArrayList<>();
            }
            InterestBean interestBean = new InterestBean();
            interestBean.setGroupName("默认组");
            interestBean.setIntPoints(defaultInterestPoints);
            allInterest.add(0, interestBean);
        }
        
        // m_intpoints is created in initLayers just before this method's first call, so it must
        // not run earlier. Clearing first keeps repeated refreshes from stacking duplicate points.
        m_intpoints.clear();
        if (allInterest != null) {
            for (InterestBean interestBean : allInterest) {
                List<InterestBean.InterestPointBean> intPoints = interestBean.getIntPoints();// 点
                if (intPoints != null) {
                    for (InterestBean.InterestPointBean pointBean : intPoints) {
                        Point point;
                        Variant metaId;
                        // With is_gcj02 set, the stored longitude and latitude are shifted with
                        // gps84ToGcj02 before projection; otherwise the stored values are
                        // projected unchanged.
                        if (app.is_gcj02) {
                            MapPos mapPos = m_proj.fromWgs84(GCJ02Util.gps84ToGcj02(pointBean.getLon(), pointBean.getLat()));
                            point = new Point(mapPos, getPointBuilder(pointBean.getDrawbleIndex()).buildStyle());
                            // 为标注点设置mataId
                            metaId = new Variant(pointBean.getPointId());
                        } else {
                            MapPos mapPos = m_proj.fromWgs84(new MapPos(pointBean.getLon(), pointBean.getLat()));
                            point = new Point(mapPos, getPointBuilder(pointBean.getDrawbleIndex()).buildStyle());
                            // 为标注点设置mataId
                            metaId = new Variant(pointBean.getPointId());
                        }
                        // The click listener in initLayers compares this id with every point id in
                        // allInterest; an id found in no group opens nothing.
                        point.setMetaDataElement("id", metaId);
                        m_intpoints.add(point);
                    }
                }
            }
            
        }
    }
    
    // 获取收藏点图元构造器
    private PointStyleBuilder getPointBuilder(int drawIndex) {
        // Builds a fresh style builder per point: the icon that Common.getNormalDrawFromDrawIndex
        // returns for the point's draw index is decoded from resources on every call and drawn at
        // size 14.
        PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();     // 点构造器
        Bitmap bmpPoint = BitmapFactory.decodeResource(context.getResources(), Common.getNormalDrawFromDrawIndex(drawIndex));
        com.garralin.mobile.graphics.Bitmap builtBitmap = BitmapUtils.createBitmapFromAndroidBitmap(bmpPoint);
        pointStyleBuilder.setBitmap(builtBitmap);
        pointStyleBuilder.setSize(14);
        return pointStyleBuilder;
    }
    
    // 初始化监听
    private void initBroadcast() {
        // Registers six receivers on the activity context. The region and interest receivers are
        // created unconditionally, the other four only while their field is null.
        // InterestDataReceiver redraws the interest points, OfflineMapChangeReceiver reloads the
        // offline tiles, UserImgUpdateReceiver reloads the avatar, and the two task receivers call
        // refreshTaskNewView2 and refreshConfigTaskNewView2; unregisterReceiver releases all six.
        mRegionChangeBroadcast = new RegionChangeReceiver();
        context.registerReceiver(mRegionChangeBroadcast, new IntentFilter("region.change"));
        interestReceiver = new InterestDataReceiver();
        context.registerReceiver(interestReceiver, new IntentFilter("com.interest.data_change"));
        if (offlineMapChangeBroadcast == null) {
            offlineMapChangeBroadcast = new OfflineMapChangeReceiver();
            context.registerReceiver(offlineMapChangeBroadcast,new IntentFilter("offlienmap.change"));
        }
        if(mUserImgUpdateReceiver == null){
            mUserImgUpdateReceiver = new UserImgUpdateReceiver();
            context.registerReceiver(mUserImgUpdateReceiver, new IntentFilter("user.img.update"));
        }
        if (mDczfMsgBroadcastReceiver == null) {
            mDczfMsgBroadcastReceiver = new DczfMsgReceiver();
            context.registerReceiver(mDczfMsgBroadcastReceiver, new IntentFilter("new.msg.dczf"));
        }
        if (configTaskReceiver == null) {
            configTaskReceiver = new ConfigTaskReceiver();
            context.registerReceiver(configTaskReceiver, new IntentFilter("new.msg.config"));
        }
    }
    
    /**
     * Scans PubDef.OFFLINE_MAPS for downloaded maps and feeds all their file paths to two tile
     * sources, one for imagery and one for labels, each wrapped in a layer appended to the map.
     * With no downloaded maps both sources get an empty path list. OfflineMapChangeReceiver calls
     * this again after removeOffline, so rebuilt layers are appended after the layers already in
     * the list.
     */
    private void initOfflineMap(){
        //天地图离线地图-影像、标注
        TOfflineMapManager mTOfflineMapManager = new TOfflineMapManager(context, null);//初始化离线地图管理类
        mTOfflineMapManager.setMapPath(PubDef.OFFLINE_MAPS);//离线地图路径
        ArrayList<TOfflineMapInfo> offlineMaps = mTOfflineMapManager.searchLocalMaps();// 获取已下载地图列表

        StringVector filePaths = new StringVector();
        for(TOfflineMapInfo offlineMapInfo : offlineMaps){
            // The path is a plain concatenation of directory and file name, so it is only a full
            // file path when getMapPath ends with a separator; for example "/maps/" and "a.db"
            // give "/maps/a.db".
            String path = offlineMapInfo.getMapPath() + offlineMapInfo.getMapName();
            filePaths.add(path);
        }
        //加载离线地图
        try {
            // If this or a later constructor throws IOException, the fields not yet assigned stay
            // null; if only the label source fails, the image layer has already been added. All
            // later users null-check both layers.
            m_vds_TdtOffline = new CustomOfflineTdtTileDataSource(1, 18, filePaths, m_proj);
            m_vds_TdtOffline.setTileSize(256);
            m_vds_TdtOffline.dataForImage();
            m_layerTdtOffline = new CustomOfflineTdtTileLayer(m_vds_TdtOffline);
            m_MapView.getLayers().add(m_layerTdtOffline);
            // Both layers are added visible only for type 4 (a start or a map-file change on that
            // type); showTdtOfflineMapImg makes them visible when type 4 is chosen.
            m_layerTdtOffline.setVisible(m_selMapType == 4);
            
            m_vds_TdtOffline_label = new CustomOfflineTdtTileDataSource(1, 18, filePaths, m_proj);
            m_vds_TdtOffline_label.setTileSize(256);
            m_vds_TdtOffline_label.dataForLabel();
            m_layerTdtOfflineLabel = new CustomOfflineTdtTileLayer(m_vds_TdtOffline_label);
            m_MapView.getLayers().add(m_layerTdtOfflineLabel);
            m_layerTdtOfflineLabel.setVisible(m_selMapType == 4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    //切换天地图离线地图
    public void showTdtOfflineMapImg(){
        // Switches to offline type 4, acting only when the type differs: it records the new type,
        // creates MapHelper or sets its type, and shows both offline layers. When leaving type 6
        // or GOOGLE_STREET the current centre is saved in centerPosG, so refreshDataSource can
        // re-centre on the same ground position after converting it out of GCJ-02.
        if(m_selMapType != 4){
            m_selMapType = 4;
            boolean isResetDataSource = false;
            centerPos = null;
            centerPosG = null;
            // Tested before setMapType runs, so getMapType still returns the previous type; the
            // test decides whether the coordinate system changes with this switch.
            if (mMapHelper != null && (mMapHelper.getMapType() == 6 || mMapHelper.getMapType() == MapTypes.GOOGLE_STREET)) {
                isResetDataSource = true;
                centerPosG = m_proj.toWgs84(m_MapView.getFocusPos());//计算中心点
            }

            if (mMapHelper == null) {
                mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
            }else{
                mMapHelper.setMapType(m_selMapType);
            }
            if(m_layerTdtOffline != null){
                m_layerTdtOffline.setVisible(true);
            }
            if(m_layerTdtOfflineLabel != null){
                m_layerTdtOfflineLabel.setVisible(true);
            }
            if (isResetDataSource) {
                refreshDataSource();
            }
        }
    }
    
    // 移除离线地图
    private void removeOffline() {
        // Detaches both offline layers and nulls their fields so initOfflineMap can rebuild them;
        // the tile sources are simply replaced by the next initOfflineMap.
        if (m_layerTdtOffline != null) {
            m_MapView.getLayers().remove(m_layerTdtOffline);
            m_layerTdtOffline = null;
        }
        if (m_layerTdtOfflineLabel != null) {
            m_MapView.getLayers().remove(m_layerTdtOfflineLabel);
            m_layerTdtOfflineLabel = null;
        }
    }
    
    // 去拍照识别
    private void addNewCloudQuery(boolean isPolygon) {
        
        // Opens the query layout for a point (isPolygon false) or a polygon (true). It requires an
        // online login and a network connection, then closes any search result, search,
        // interest-point and stacked layouts before showing the query layout. setData receives 2
        // for a polygon and 1 for a point.
        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return;
        }
        
        if(!ConnectUtil.isNetworkConnected(context)){
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        
        //隐藏界面
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
        }
        // A visible result list is closed together with the search layout beneath it, hence two
        // back presses. The same five checks are repeated in addSmNewCloudQuery,
        // getAudioPermission and addNewCloudQuery(String), and the first three in
        // refreshDataSource.
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isVisible()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getSearchMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getInterestPointMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getInterestPointMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getStackLayoutMgr().isLayoutInStack()){
            ((MainActivity) context).layoutMgr.getStackLayoutMgr().backBtnClick();
        }
        
        ((MainActivity) context).layoutMgr.getCloudQueryMgr().showLayout();
        // The first argument selects the geometry, 2 for polygon and 1 for point, matching the
        // merge and polygon buttons that pass true and the point button that passes false.
        if(isPolygon)
            ((MainActivity) context).layoutMgr.getCloudQueryMgr().setData(2, 1);
        else
            ((MainActivity) context).layoutMgr.getCloudQueryMgr().setData(1, 1);
        
    }
    
    // 生命周期查询
    private void addSmNewCloudQuery() {
        // Same login, network and layout-closing steps as addNewCloudQuery, but it ends by showing
        // the SmCloudQuery layout; reached from option 1 of the cycle dialog.
        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return;
        }
        
        if(!ConnectUtil.isNetworkConnected(context)){
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        
        //隐藏界面
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isVisible()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getSearchMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getInterestPointMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getInterestPointMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getStackLayoutMgr().isLayoutInStack()){
            ((MainActivity) context).layoutMgr.getStackLayoutMgr().backBtnClick();
        }
        
        ((MainActivity) context).layoutMgr.getSmCloudQueryMgr().showLayout();
        ((MainActivity) context).layoutMgr.getSmCloudQueryMgr().setData();
    }
    
    /**
     * Creates seven data sources and six vector layers, adds five of the layers to the map, sets
     * the camera limits, installs the map event handler and the interest-point click listener, and
     * finally draws the interest points. m_proj must already be set by initUI, since every data
     * source is built on it.
     */
    private void initLayers() {
        m_vdsMarker = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsText = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsPolyline = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_PoiMarker = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsTemp = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_intpoints = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerMarker = new VectorLayer(m_vdsMarker);
        m_layerText = new VectorLayer(m_vdsText);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        m_layour_PoiMarker = new VectorLayer(m_PoiMarker);
        m_layerTemp = new VectorLayer(m_vdsTemp);
        m_layerIntPoints = new VectorLayer(m_intpoints);
        m_layerText.setSelectedAvailable(false);
        
        // These layers are appended after the base map and the offline layers that initUI added
        // earlier, in the order shown; the indoor layer from initIndorLayers follows them.
        m_MapView.getLayers().add(m_layerPolygon);
        m_MapView.getLayers().add(m_layerTemp);
        m_MapView.getLayers().add(m_layerMarker);
        m_MapView.getLayers().add(m_layour_PoiMarker);
        m_MapView.getLayers().add(m_layerIntPoints);
        
        m_MapView.setZoom(16, 1);
        //设置地图不可旋转
        m_MapView.getOptions().setRotatable(false);
        // 限制zoom范围
        m_MapView.getOptions().setZoomRange(new MapRange(MixLevel, MaxLevel));
        //隐藏zoom图标
        m_MapView.getOptions().setZoomViewEnble(false);
        m_MapView.getOptions().setLocationEnble(false);
        // 设置比例尺
        m_MapView.getOptions().setScaleBarAlignment(-1, -1);
        m_MapView.getOptions().setScaleBarPadding(
                new ScreenPos(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 60)));
        
        // setStateShow later replaces this handler with a new instance of the same class.
        m_MapView.setMapEventListener(new MapEventHandler());
        
        // 为兴趣点图层添加图元点击监听
        m_layerIntPoints.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                // Maps a tapped point back to its bean: the "id" metadata set in
                // refreshIntpointsOnMapLayer is compared with each point id across all groups, and
                // the labelled break stops at the first match. Elements without the metadata, or
                // ids no longer present in allInterest, fall through to the default handling
                // below.
                VectorElement element = vectorElementClickInfo.getVectorElement();
                if (element != null) {
                    Variant id = element.getMetaDataElement("id");
                    if (id != null) {
                        String s = id.getString();
                        boolean isExistId = false;
                        InterestBean.InterestPointBean interestPointBean = null;
                        if (allInterest != null) {
                            outerFor:
                            for (InterestBean interestBean : allInterest) {
                                if (isExistId) { // 已经找到
                                    break;
                                }
                                List<InterestBean.InterestPointBean> intPoints = interestBean.getIntPoints();
                                if (intPoints != null) {
                                    for (InterestBean.InterestPointBean pointBean : intPoints) {
                                        String pointId = pointBean.getPointId();
                                        if (pointId.equals(s)) {
                                            isExistId = true;
                                            interestPointBean = pointBean;
                                            break outerFor;
                                        }
                                    }
                                }
                            }
                        }
                        if (interestPointBean != null) {
                            final InterestBean.InterestPointBean finalBean = interestPointBean;
                            // The interest-point view is opened 20 ms later through
                            // RxJavaUtil.transformerToMain() instead of inside the click callback;
                            // a visible search result layout is hidden first so only the
                            // interest-point view is left showing.
                            Observable.timer(20L, TimeUnit.MILLISECONDS)
                                    .compose(RxJavaUtil.transformerToMain())
                                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            if(((MainActivity) context).layoutMgr.getPoiResultMgr().isVisible()){
                                                ((MainActivity) context).layoutMgr.getPoiResultMgr().hiddenLayout();
                                            }
                                            ((MainActivity) context).layoutMgr.getInterestPointMgr().showInterestPoint(finalBean);
                                        }
                                    });
                        }
                    }
                }
                // The super result is returned whether or not a point was found, so a match does
                // not change what the layer reports back to the map.
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });
        // Runs last because m_intpoints is only non-null once the data sources above exist.
        refreshIntpointsOnMapLayer();
    }
    
    /**
     * Adds a separate layer for the indoor accuracy circle and marker, placed after every other
     * vector layer in the list.
     */
    private void initIndorLayers() {
        // 室内定位精度圆图层
        m_vds_location_indoor = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layer_location_indoor = new VectorLayer(m_vds_location_indoor);
        m_MapView.getLayers().add(m_layer_location_indoor);
    }
    
    // 绘制室内定位的精度圆及位置标注
    private void drawIndoorLocation(Location location) {
        // Draws an accuracy circle and a pin at the fix and centres the map there; a null location
        // draws nothing. The circle is built in projected coordinates around the projected centre,
        // so its radius is the accuracy value in the base projection's units.
        GeoPoint geoPoint = null;
        if (location != null) {
            geoPoint = GeoPointEx.Double2GeoPoint(location.getLongitude(), location.getLatitude());
        }
        if (geoPoint != null) {
            // A fix without accuracy gets 0, which collapses every circle vertex onto the centre.
            float accuracy = location.hasAccuracy() ? location.getAccuracy() : 0;
            MapPosVector circlePoses = new MapPosVector();
            MapPos center = m_proj.fromWgs84(PubDef.GeoPointToMapPos84(geoPoint));
            // 每3度取一个点
            for (double angle = 0.05235987755982988; angle <= 6.283185307179586; angle += 0.05235987755982988) {
                // The step of 0.05235987755982988 radians is 3 degrees, so the loop visits about
                // 120 angles from 3° up to 360°; with accuracy 20 the vertex at 90° is (x, y +
                // 20).
                circlePoses.add(new MapPos(center.getX() + Math.cos(angle) * accuracy, center.getY() + Math.sin(angle) * accuracy));
            }
            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
            lineStyleBuilder.setWidth(0.5f);
            lineStyleBuilder.setColor(new Color(0xFFFF0000));
            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
            polygonStyleBuilder.setColor(new Color(0x77FF0000));
            // Replaces the previous circle and marker instead of adding to them, so the layer
            // holds at most one of each.
            if (m_polygonLocation != null) {
                m_vds_location_indoor.remove(m_polygonLocation);
            }
            m_polygonLocation = new Polygon(circlePoses, polygonStyleBuilder.buildStyle());
            m_vds_location_indoor.add(m_polygonLocation);
            if (m_markerLocation != null) {
                m_vds_location_indoor.remove(m_markerLocation);
                m_markerLocation = null;
            }
            MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
            markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_1));
            markerStyleBuilder.setAnchorPointY(-0.5f);
            markerStyleBuilder.setSize(16);
            m_markerLocation = new Marker(m_proj.fromWgs84(new MapPos(location.getLongitude(), location.getLatitude())), markerStyleBuilder.buildStyle());
            // The marker and the new map centre use the fix's raw longitude and latitude, while
            // the circle centre goes through Double2GeoPoint and GeoPointToMapPos84 first.
            m_MapView.setFocusPos(m_proj.fromWgs84(new MapPos(location.getLongitude(), location.getLatitude())), 0.1f);
            m_markerLocation.setRotation(0);
            m_vds_location_indoor.add(m_markerLocation);
        }
    }
    
    /**
     * Builds everything in dependency order: the projection is read before any data source uses
     * it, MapHelper and the offline layers are added before the vector layers so they come first
     * in the layer list, and views are looked up before initClick attaches listeners to them.
     */
    private void initUI() {
        m_MapView = ((MainActivity) context).getMapView();
            // Never consumes a touch (both paths return false), so the map still pans and zooms;
            // the listener only clears isTouchMap when a finger lifts.
            m_MapView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        isTouchMap = false;
                        return false;
                    }
                    return false;
                }
            });
        m_MapView.getOptions().setTileThreadPoolSize(8);
        m_proj = m_MapView.getOptions().getBaseProjection();
        m_DeviceSensor = new DeviceSensor(context, SensorManager.SENSOR_DELAY_NORMAL, app.getLocationService());
        initOnlineMap();
        initOfflineMap();
        initLayers();
        initIndorLayers();
        
        initView();
        initClick();
    }
    
    // 初始化界面
    private void initView() {
        // Looks up every view this class uses, loads the avatar, hides the task button for the
        // blocked role and sets the offline banner. initClick must run after this because it
        // attaches listeners to these fields.
        title = (RelativeLayout) view.findViewById(R.id.title);
        map_user_iv = view.findViewById(R.id.map_user_iv);
        map_kbhb = view.findViewById(R.id.map_kbhb);
        
        map_workmate = view.findViewById(R.id.map_workmate);
        tv_msg_num = view.findViewById(R.id.tv_msg_num);
        iv_friend_circle = view.findViewById(R.id.iv_friend_circle);
        // 用户头像
        refreshUserImg();
        
        top_toolbar_user_search = view.findViewById(R.id.top_toolbar_user_search);
        top_toolbar_searchkey = view.findViewById(R.id.top_toolbar_searchkey);
        top_toolbar_task = view.findViewById(R.id.top_toolbar_task);
        top_toolbar_layer = view.findViewById(R.id.top_toolbar_layer);
        top_toolbar_saoyisao = view.findViewById(R.id.top_toolbar_saoyisao);
        map_top_home = view.findViewById(R.id.map_top_home);
        map_iv_layer = view.findViewById(R.id.map_iv_layer);
        map_iv_platform = view.findViewById(R.id.map_iv_platform);
        map_iv_locate_myarea = view.findViewById(R.id.map_iv_locate_myarea);
        map_iv_locate = view.findViewById(R.id.map_iv_locate);
        map_indoor_locate = view.findViewById(R.id.map_indoor_locate);
        map_indoor_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        map_add_cloud_query = view.findViewById(R.id.map_add_cloud_query);
        map_add_cloud_query_merge = view.findViewById(R.id.map_add_cloud_query_merge);
        map_measure = view.findViewById(R.id.map_measure);
        map_add_cloud_query_point = view.findViewById(R.id.map_add_cloud_query_point);
        map_add_cloud_query_polygon = view.findViewById(R.id.map_add_cloud_query_polygon);
        map_add_cloud_query_vip = view.findViewById(R.id.map_add_cloud_query_vip);
        map_quick_snap = view.findViewById(R.id.map_quick_snap);
        map_head = view.findViewById(R.id.map_head);
        map_bottom_leftBtn = view.findViewById(R.id.map_bottom_leftBtn);
        map_cloudBtn = view.findViewById(R.id.map_cloudBtn);
        
        map_bottom = view.findViewById(R.id.map_bottom);
        map_bottom_cloud = view.findViewById(R.id.map_bottom_cloud);
        map_bottom_quicksnap = view.findViewById(R.id.map_bottom_quicksnap);
        map_bottom_workcircle = view.findViewById(R.id.map_bottom_workcircle);
        map_bottom_task = view.findViewById(R.id.map_bottom_task);
        
        map_bottom_workcircle_new = view.findViewById(R.id.map_bottom_workcircle_new);
        map_bottom_workcircle_num_tv = view.findViewById(R.id.map_bottom_workcircle_num_tv);
        map_bottom_task_new = view.findViewById(R.id.map_bottom_task_new);
        map_bottom_task_num_tv = view.findViewById(R.id.map_bottom_task_num_tv);
        bottom_configtask_tv_num = view.findViewById(R.id.bottom_configtask_tv_num);
        iv_sobot = view.findViewById(R.id.iv_sobot);
        
        map_assets = view.findViewById(R.id.map_assets);
        
        // The role string is tested with contains, so the check matches wherever "10007" appears
        // in it.
        if (m_roleIdS.contains("10007")) {
            map_bottom_task.setVisibility(View.GONE);
        }
        // Behaviour depends on showWho, which only showZcqy sets; before that call a tap does
        // nothing.
        map_assets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("smzq".equals(showWho)) {
                    showCycleDialog();
                }else if("zcqy".equals(showWho)){
                    context.startActivity(new Intent(context,AssetsActivity.class));
                }
            }
        });
        // 收藏点图标
        map_interest_point_iv = view.findViewById(R.id.map_interest_point_iv);
        map_interest_point_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) {
                    onMapMgrListener.onIntersetClick();
                }
            }
        });
        
        map_iv_task = view.findViewById(R.id.map_iv_task);
        map_iv_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        offline_tips = view.findViewById(R.id.offline_tips);
        // Applied once at start-up; refreshOfflineTips can be called again whenever login or
        // network state changes.
        refreshOfflineTips();
    }

    /**
     * The banner hides only when the device is connected and the login was online; either
     * condition failing shows it.
     */
    public void refreshOfflineTips(){
        if (!ConnectUtil.isNetworkConnected(context)
                || !app.isOnlineLogin()) {
            offline_tips.setVisibility(View.VISIBLE);
        } else {
            offline_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Registered for "user.img.update"; reloads the avatar so a picture changed elsewhere appears
     * on the map screen.
     */
    class UserImgUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserImg();
        }
    }
    
    // 刷新用户头像
    private void refreshUserImg() {
        // Skips loading when the URL is empty, leaving whatever the view already shows; Glide
        // loads into iv_friend_circle with the application's map avatar options.
        if (!TextUtils.isEmpty(app.getUserImgUrl())) {
            Glide.with(context).load(app.getUserImgUrl()).apply(app.getMapUserImgOption()).into(iv_friend_circle);
        }
    }
    
    /**
     * Registered for "new.msg.dczf" in initBroadcast.
     */
    class DczfMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTaskNewView2();
        }
    }
    
    /**
     * Registered for "com.interest.data_change", which delInterestPointNet also sends, so a point
     * deleted from the popup disappears from the layer.
     */
    class InterestDataReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshIntpointsOnMapLayer();
        }
    }
    /**
     * Registered for "new.msg.config" in initBroadcast.
     */
    class ConfigTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshConfigTaskNewView2();
        }
    }
    
    /**
     * Implemented by the owner of the map screen and set with setOnMapMgrListener. Every call site
     * here checks for null, so the buttons that hand off through it do nothing until a listener is
     * set.
     */
    public interface OnMapMgrListener {
        void initFileData();
        
        void hideMapShowUser();
        
        void hideMapShowPlatform();
        
        void hideMapShowTask();
        
        void hideMapShowCloud();
        
        void hideMapShowIntelligentSurvey();
        
        void onIntersetClick();
    }
    
    //用户头像，图层切换按钮点击事件
    private void initClick() {
        // Wires the buttons. Several handlers share one pattern: isSetPermission aborts when
        // storage permission is missing, then the listener's initFileData runs once guarded by
        // isInitFileData, then the action runs. Buttons that switch to other screens go through
        // OnMapMgrListener, and online-only features check login and network first.
        map_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) {
                    onMapMgrListener.hideMapShowUser();
                }
            }
        });
        
        map_kbhb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bbhb = new Intent(context, WebActivity.class);
                context.startActivity(bbhb);
            }
        });

        map_workmate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns right after the permission dialog is shown; the user has to tap again
                // once permission is granted.
                if(isSetPermission())return;
                if(!isInitFileData && onMapMgrListener!=null){
                    onMapMgrListener.initFileData();
                    isInitFileData = true;
                }
                Intent friendIntent = new Intent(context, ContactsActivity.class);
                friendIntent.putExtra("FLAG_LAYOUT", ContactsActivity.FLAG_WORKMATE);
                context.startActivity(friendIntent);
            }
        });
        
        top_toolbar_searchkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSetPermission())return;
                if(!isInitFileData && onMapMgrListener!=null){
                    onMapMgrListener.initFileData();
                    isInitFileData = true;
                }

                ((MainActivity) context).layoutMgr.getSearchMgr().showLayout();
            }
        });

        top_toolbar_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) {
                    onMapMgrListener.hideMapShowTask();
                }
            }
        });
        top_toolbar_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compact popup is used while search results are visible and the full-height
                // one otherwise; unlike map_iv_layer, this button skips the storage check and
                // initFileData.
                if (activity.layoutMgr.getPoiResultMgr().isVisible()) {
                    showPopLayer(v);
                } else {
                    showFullPopLayer(v);
                }
            }
        });

        top_toolbar_saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Scanning needs an online login and a working network. The scanner is configured
                // without a beep, with vibration, with barcode decoding and without a full-screen
                // scan area.
                if(!app.isOnlineLogin()){
                    ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
                    return;
                }
                
                if(!ConnectUtil.isNetworkConnected(context)){
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                Intent intent = new Intent(context, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setPlayBeep(false);
                config.setShake(true);
                config.setDecodeBarCode(true);
                config.setReactColor(R.color.scan_frame_color);
                config.setFrameLineColor(R.color.scan_frame_color);
                config.setScanLineColor(R.color.scan_frame_color);
                config.setFullScreenScan(false);
                intent.putExtra("zxingConfig", config);
                // The scan result comes back to MainActivity under REQUEST_SCAN.
                activity.startActivityForResult(intent, MainActivity.REQUEST_SCAN);
                
            }
        });

        map_top_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users whose role string contains "10007" get a toast instead of
                // AppChoiceActivity.
                if (m_roleIdS.contains("10007")) {
                    ToastUtil.showMsg(context,"抱歉，您暂无重庆云使用权限，请联系主管部门！");
                    return;
                }
                Intent intent = new Intent(context, AppChoiceActivity.class);
                intent.putExtra("From", "main");
                context.startActivity(intent);
            }
        });
        map_iv_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSetPermission())return;
                if(!isInitFileData && onMapMgrListener!=null){
                    onMapMgrListener.initFileData();
                    isInitFileData = true;
                }
                if (activity.layoutMgr.getPoiResultMgr().isVisible()) {
                    showPopLayer(v);
                } else {
                    showFullPopLayer(v);
                }

            }
        });

        map_iv_platform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) {
                    onMapMgrListener.hideMapShowPlatform();
                }
            }
        });

        map_iv_locate_myarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locateToMyArea(true);
            }
        });
        //我的位置定位按钮
        map_iv_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without fine location permission a dialog offers the settings screen and nothing
                // else happens; otherwise setLocate(0) centres on the fix and reports problems by
                // toast rather than by dialog.
                if(isSetLocatePermission())return;

                setLocate(0);
            }
        });
        //合并矢量图斑
        map_add_cloud_query_merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSetPermission())return;
                if(!isInitFileData && onMapMgrListener!=null){
                    onMapMgrListener.initFileData();
                    isInitFileData = true;
                }
                // Opens the polygon query like the polygon button, but behind the storage check
                // and the one-time initFileData.
                addNewCloudQuery(true);
            }
        });
        //测量
        map_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).layoutMgr.getMeasureMgr().showLayout();
                // 测量
                ((MainActivity) context).layoutMgr.getMeasureMgr().setData(2, 1);
            }
        });
        //新增采样点
        map_add_cloud_query_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewCloudQuery(false);

            }
        });
        //新增采样图斑
        map_add_cloud_query_polygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewCloudQuery(true);
            }
        });
        map_add_cloud_query_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a tip; no query is started.
                ToastUtil.showMsg(context, R.string.map_vip_tip);
            }
        });
        //随手拍
        map_quick_snap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_roleIdS.contains("10007")) {
                    ToastUtil.showMsg(context,"抱歉，您暂无随手拍使用权限，请联系主管部门！");
                    return;
                }
                toSnapCamera();
            }
        });
        map_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelfCameraActivity.class);
                // The camera writes into APP_PATH, then the user id, then "gallery"; recording
                // mode is off and the current map type goes along.
                intent.putExtra("gallery_dir", PubDef.APP_PATH + File.separator + app.getUserID() + File.separator + "gallery");
                intent.putExtra("isRecordMode", false);
                intent.putExtra("map_type", m_selMapType);
                context.startActivity(intent);
            }
        });

        map_bottom_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) {
                    onMapMgrListener.hideMapShowIntelligentSurvey();
                }
            }
        });
        map_cloudBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) {
                    onMapMgrListener.hideMapShowCloud();
                }
            }
        });
        /**
         * 重庆云底部按钮
         */
        map_bottom_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: storage permission, one-time file init, then the name and
                // phone check, which opens UserInfoDialog and stops here when either value is
                // blank.
                if(isSetPermission())return;
                if(!isInitFileData && onMapMgrListener!=null){
                    onMapMgrListener.initFileData();
                    isInitFileData = true;
                }

                if (checkRnameAndPhone()) return;

                if (onMapMgrListener != null) {
                    onMapMgrListener.hideMapShowCloud();
                }

            }
        });

        map_bottom_quicksnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same role block as map_quick_snap, followed by the name and phone check before
                // handing off to the listener.
                if (m_roleIdS.contains("10007")) {
                    ToastUtil.showMsg(context,"抱歉，您暂无随手拍使用权限，请联系主管部门！");
                    return;
                }

                if (checkRnameAndPhone()) return;

                if (onMapMgrListener != null) {
                    onMapMgrListener.hideMapShowIntelligentSurvey();
                }
            }
        });

        map_bottom_workcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The work circle needs only the name and phone check, with no storage check or
                // file init.
                if (checkRnameAndPhone()) return;
                Intent friendIntent = new Intent(context, ContactsActivity.class);
                friendIntent.putExtra("FLAG_LAYOUT", ContactsActivity.FLAG_WORK_CIRCLE);
                context.startActivity(friendIntent);
            }
        });

        map_bottom_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Task access also requires a stored name and phone number before the listener is
                // called.
                if (checkRnameAndPhone()) return;
                if (onMapMgrListener != null) {
                    onMapMgrListener.hideMapShowTask();
                }
            }
        });
        iv_sobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SobotUtil.startSobot(context);
            }
        });
    }
    
    // 姓名或手机号为空时显示用户信息对话框
    private boolean checkRnameAndPhone() {
        // Returns true, after opening UserInfoDialog, when the stored real name or phone number is
        // empty or only spaces; every caller then stops. Dismissing the dialog hides the soft
        // keyboard on the activity window.
        String rname = (String) SharedPrefrencesUtil.getData(context, "user", "rname", "");
        String phone = (String) SharedPrefrencesUtil.getData(context, "user", "phone_num", "");
        if (TextUtils.isEmpty(rname.trim()) || TextUtils.isEmpty(phone.trim())) {
            UserInfoDialog userInfoDialog = new UserInfoDialog(context, app, TextUtils.isEmpty(rname), TextUtils.isEmpty(phone));
            userInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                }
            });
            // The dialog takes 85% of the screen width.
            userInfoDialog.setWidthRatio(0.85);
            userInfoDialog.show();
            return true;
        }
        return false;
    }

    // 生命周期菜单对话框
    private void showCycleDialog() {
        // Opens the three-option cycle menu: 1 starts the query through addSmNewCloudQuery, 2
        // opens CycleFilterActivity and 3 opens CycleResultActivity; other values are ignored.
        CycleTypeDialog cycleTypeDialog = new CycleTypeDialog(context, R.style.CycleTypeDialogStyle);
        cycleTypeDialog.setOnCycleTypeClickListener(new CycleTypeDialog.OnCycleTypeClickListener() {
            @Override
            public void onTypeClick(int type) {
                if (type == 1) {
                    addSmNewCloudQuery();
                } else if (type == 2) {
                    context.startActivity(new Intent(context, CycleFilterActivity.class));
                } else if (type == 3) {
                    context.startActivity(new Intent(context, CycleResultActivity.class));
                }
            }
        });
        cycleTypeDialog.show();
        // The width is set after show(), once the dialog's window exists, to 85% of the display
        // width; for example a 1080-pixel display gives 918 pixels.
        WindowManager.LayoutParams attributes = cycleTypeDialog.getWindow().getAttributes();
        attributes.width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        cycleTypeDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Compact map-type popup used while search results are visible; it offers only base-map
     * switching, wired by initLayerSwitch.
     */
    private void showPopLayer(View v) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_layer_switch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initLayerSwitch(popupWindow, contentView);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//不设置背景色,可响应返回键
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.PopupAnimDown);
        // Shown below the anchor, shifted 136 dp to the left of it.
        popupWindow.showAsDropDown(v, DensityUtil.dip2px(context, -136), 0);
    }

    // 全屏显示地图切换菜单
    private void showFullPopLayer(View v) {

        // Full-height popup 260 dp wide anchored to the right edge; besides base maps it lists
        // task layers, interest points and a coordinate jump, all wired by initFulleLayerSwitch.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_layer_full, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context, 260), ViewGroup.LayoutParams.MATCH_PARENT, true);
        initFulleLayerSwitch(popupWindow, contentView);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//不设置背景色,可响应返回键
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.PopupAnimRight);
        popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
    }


    //地图图层、收藏点，切图管理
    private void initFulleLayerSwitch(final PopupWindow popupWindow, View contentView) {

        // Fills the full popup. It marks the entry for m_selMapType, binds the base-map entries to
        // the show* methods, the satellite switch to MapUtil, the task list to taskLayerBeen, six
        // degree, minute and second fields to a jump button, and the interest section to a fresh
        // database read. Each opening re-reads allInterest and replaces taskLayerAdapter and
        // adapter, so later refreshes reach only the newest popup's lists.
        final RelativeLayout pop_map_vec = contentView.findViewById(R.id.pop_map_vec);//切换矢量
        final RelativeLayout pop_map_img = contentView.findViewById(R.id.pop_map_img);//切换影像
        final RelativeLayout pop_map_tiandimap = contentView.findViewById(R.id.pop_map_tiandimap);//切换天地图
        final RelativeLayout pop_map_paused = contentView.findViewById(R.id.pop_map_paused);//暂停使用
        final RelativeLayout pop_map_google = contentView.findViewById(R.id.pop_map_google);//切换google街道
        ImageView iv_satellite = contentView.findViewById(R.id.iv_satellite);// 卫星影像
        // Exactly one entry is selected for the five known types; any other value leaves all five
        // unselected.
        if (m_selMapType == 2) {
            pop_map_vec.setSelected(true);
            pop_map_img.setSelected(false);
            pop_map_tiandimap.setSelected(false);
            pop_map_paused.setSelected(false);
            pop_map_google.setSelected(false);
        } else if (m_selMapType == 1) {
            pop_map_vec.setSelected(false);
            pop_map_img.setSelected(true);
            pop_map_tiandimap.setSelected(false);
            pop_map_paused.setSelected(false);
            pop_map_google.setSelected(false);
        } else if (m_selMapType == 4) {
            pop_map_vec.setSelected(false);
            pop_map_img.setSelected(false);
            pop_map_tiandimap.setSelected(true);
            pop_map_paused.setSelected(false);
            pop_map_google.setSelected(false);
        } else if (m_selMapType == 6) {
            pop_map_vec.setSelected(false);
            pop_map_img.setSelected(false);
            pop_map_tiandimap.setSelected(false);
            pop_map_paused.setSelected(true);
            pop_map_google.setSelected(false);
        } else if (m_selMapType == MapTypes.GOOGLE_STREET) {
            pop_map_vec.setSelected(false);
            pop_map_img.setSelected(false);
            pop_map_tiandimap.setSelected(false);
            pop_map_paused.setSelected(false);
            pop_map_google.setSelected(true);
        }
        
        if (isShowSatellite) {
            iv_satellite.setImageResource(R.drawable.ic_switch_on);
        } else {
            iv_satellite.setImageResource(R.drawable.ic_switch_off);
        }
        iv_satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips first, then applies. Turning on calls MapUtil.showWp with the current
                // area's county code and is skipped silently when no area or code is known, though
                // the switch still shows on; turning off always calls hideWp. Failures show
                // strErr.
                isShowSatellite = !isShowSatellite;// 点击后取反
                if (isShowSatellite) {
                    // 卫片开启
                    if (app.getCurAreaEntity() != null && app.getCurAreaEntity().countyCode != null) {
                        if (!MapUtil.showWp(app.getCurAreaEntity().countyCode, m_MapView, app, strErr)) {
                            ToastUtil.showMsg(context, strErr.toString());
                        }
                    }
                    iv_satellite.setImageResource(R.drawable.ic_switch_on);
                } else {
                    // 卫片关闭
                    if (!MapUtil.hideWp(m_MapView,strErr)) {
                        ToastUtil.showMsg(context, strErr.toString());
                    }
                    iv_satellite.setImageResource(R.drawable.ic_switch_off);
                }
            }
        });
        
        // Each entry marks itself and clears the other four before switching, then closes the
        // popup; the paused entry below only toasts and keeps the popup open.
        pop_map_vec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_map_vec.setSelected(true);
                pop_map_img.setSelected(false);
                pop_map_tiandimap.setSelected(false);
                pop_map_paused.setSelected(false);
                pop_map_google.setSelected(false);
                showOnlineMapVec();
                popupWindow.dismiss();
            }
        });
        pop_map_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_map_vec.setSelected(false);
                pop_map_img.setSelected(true);
                pop_map_tiandimap.setSelected(false);
                pop_map_paused.setSelected(false);
                pop_map_google.setSelected(false);
                showOnlineMapImg();
                popupWindow.dismiss();
            }
        });
        pop_map_tiandimap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_map_vec.setSelected(false);
                pop_map_img.setSelected(false);
                pop_map_tiandimap.setSelected(true);
                pop_map_paused.setSelected(false);
                pop_map_google.setSelected(false);
                showTdtOfflineMapImg();
                popupWindow.dismiss();
            }
        });
        pop_map_paused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(context, "该功能暂停使用！");
            }
        });
        pop_map_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_map_vec.setSelected(false);
                pop_map_img.setSelected(false);
                pop_map_tiandimap.setSelected(false);
                pop_map_paused.setSelected(false);
                pop_map_google.setSelected(true);
                showGoogleMapStreet();
                popupWindow.dismiss();
            }
        });

        // 任务图层
        TextView view_textLayer_more;
        RecyclerView view_recyclerView_layer;
        view_textLayer_more = contentView.findViewById(R.id.view_textLayer_more);
        view_recyclerView_layer = contentView.findViewById(R.id.view_recyclerView_layer);
        view_textLayer_more.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(context, TaskLayerChoseActivity.class);
                context.startActivity(intent);
            }
        });
        // Task layers are listed vertically; the new adapter receives the live taskLayerBeen list,
        // which refreshTaskLayer, refreshDataSource and taskLayerReciverRefresh later push back
        // through setDatas.
        view_recyclerView_layer.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        taskLayerAdapter = new TaskLayerAdapter();
        view_recyclerView_layer.setAdapter(taskLayerAdapter);
        taskLayerAdapter.setDatas(taskLayerBeen);

        final TextView tv_interest_manage = contentView.findViewById(R.id.tv_interest_manage);
        final LinearLayout map_pop_layer_interestpoint_layer = contentView.findViewById(R.id.map_pop_layer_interestpoint_layer);
        final TextView map_pop_layer_interestpoint_txtcount = contentView.findViewById(R.id.map_pop_layer_interestpoint_txtcount);
        final TextView tv_interest_layer_state = contentView.findViewById(R.id.tv_interest_layer_state);
        final RecyclerView recyclerView = contentView.findViewById(R.id.rv_intPointList);
        // 设置显示面板
        final ExpandableListView group_point_list = contentView.findViewById(R.id.group_point_list);
        //设置坐标面板
        LinearLayout group_point_nowDetail = contentView.findViewById(R.id.group_point_nowDetail);
        final ImageView map_pop_layer_interestpoint_show = contentView.findViewById(R.id.map_pop_layer_interestpoint_show);
        final EditText editLon01 = contentView.findViewById(R.id.edit_lon01);
        final EditText editLon02 = contentView.findViewById(R.id.edit_lon02);
        final EditText editLon03 = contentView.findViewById(R.id.edit_lon03);
        final EditText editLat01 = contentView.findViewById(R.id.edit_lat01);
        final EditText editLat02 = contentView.findViewById(R.id.edit_lat02);
        final EditText editLat03 = contentView.findViewById(R.id.edit_lat03);

        TextView btnCoord = contentView.findViewById(R.id.btn_coord);

        // The three longitude fields hold degrees, minutes and seconds. Each watcher parses its
        // field as an integer, keeps the cursor at the end, and on an over-range value drops the
        // last two characters with setText, which fires the same watcher again on the shorter
        // text. Parse errors, including an empty field after deleting, are caught and printed.
        editLon01.addTextChangedListener(new EditAfterTextChangedListenter() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    editLon02.setHint("00");
                    editLon03.setHint("00");
                    // Integer.valueOf throws on empty or non-numeric text, so the range checks and
                    // focus moves below are skipped for such input.
                    int x = Integer.valueOf(editable.toString());
                    editLon01.setSelection(editable.toString().length());
                    if (x > 180) {
                        // Example: typing 181 leaves "1". A value needs three digits to pass 180,
                        // so the two removed characters always leave one digit.
                        editLon01.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (x < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }

                    // Three-digit degrees, 100 to 180, move focus to the minutes field; values up
                    // to 99 leave focus where it is.
                    if (x > 99) {
                        MapMgr.showSoftInputFromWindow(activity, editLon02);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        editLon02.addTextChangedListener(new EditAfterTextChangedListenter() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int x = Integer.valueOf(editable.toString());
                    editLon02.setSelection(editable.toString().length());
                    // Minutes above 60 lose their last two characters, so "75" becomes empty and
                    // the next pass fails to parse; exactly 60 is accepted.
                    if (x > 60) {
                        editLon02.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (x < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }

                    // A two-digit minute value, 10 to 60, advances to the seconds field.
                    if (x > 9) {
                        MapMgr.showSoftInputFromWindow(activity, editLon03);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        editLon03.addTextChangedListener(new EditAfterTextChangedListenter() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Seconds follow the same limit of 60 and, being the last longitude field,
                    // move focus nowhere.
                    int x = Integer.valueOf(editable.toString());
                    editLon03.setSelection(editable.toString().length());
                    if (x > 60) {
                        editLon03.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (x < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        editLat01.addTextChangedListener(new EditAfterTextChangedListenter() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    editLat02.setHint("00");
                    editLat03.setHint("00");
                    int x = Integer.valueOf(editable.toString());
                    editLat01.setSelection(editable.toString().length());
                    // Latitude degrees stop at 90, so "95" becomes empty. This watcher returns
                    // right after trimming, so no focus move follows that input.
                    if (x > 90) {
                        editLat01.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (x < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }

                    // Two-digit latitude degrees, 10 to 90, advance to the minutes field.
                    if (x > 9) {
                        MapMgr.showSoftInputFromWindow(activity, editLat02);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Latitude minutes use the same 60 limit and two-digit advance as the longitude minutes.
        editLat02.addTextChangedListener(new EditAfterTextChangedListenter() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int x = Integer.valueOf(editable.toString());
                    editLat02.setSelection(editable.toString().length());
                    if (x > 60) {
                        editLat02.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (x < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }

                    if (x > 9) {
                        MapMgr.showSoftInputFromWindow(activity, editLat03);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        editLat03.addTextChangedListener(new EditAfterTextChangedListenter() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int x = Integer.valueOf(editable.toString());
                    editLat03.setSelection(editable.toString().length());
                    // Latitude seconds use the same 60 limit and end the chain without a focus
                    // move.
                    if (x > 60) {
                        editLat03.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (x < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Converts degrees, minutes and seconds to decimal degrees as d + m/60 + s/3600 and
        // centres the map there without changing zoom; for example 29°30′36″ gives 29 + 0.5 + 0.01
        // = 29.51. Latitude is checked first, and a coordinate is rejected only when its degrees
        // and minutes are empty or zero and its seconds are empty. Any parse error is shown in a
        // toast.
        btnCoord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //获取输入的经纬度，格式 度°分′秒″，转成小数形式的度
                    double dLat, dLon;
                    double dl, dm, ds;
                    // Empty or zero degrees fall back to minutes and then to seconds alone;
                    // degrees 0, minutes 30 and empty seconds give 0.5.
                    if (editLat01.getText() == null || editLat01.getText().toString().equals("") || Double.valueOf(editLat01.getText().toString()) == 0) {
                        if (editLat02.getText() == null || editLat02.getText().toString().equals("") || Double.valueOf(editLat02.getText().toString()) == 0) {
                            if (editLat03.getText() == null || editLat03.getText().toString().equals("")) {
                                Toast.makeText(context, "请输入纬度！", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                dl = Double.valueOf(editLat03.getText().toString()) / 3600;
                                ds = 0;
                                dm = 0;
                            }
                        } else {
                            dm = Double.valueOf(editLat02.getText().toString()) / 60;
                            dl = 0;
                            if (editLat03.getText() == null || editLat03.getText().toString().equals("")) {
                                ds = 0;
                            } else {
                                ds = Double.valueOf(editLat03.getText().toString()) / 3600;
                            }
                        }
                    } else {
                        dl = Double.valueOf(editLat01.getText().toString());
                        if (editLat02.getText() == null || editLat02.getText().toString().equals("") || Double.valueOf(editLat02.getText().toString()) == 0) {
                            dm = 0;
                        } else {
                            dm = Double.valueOf(editLat02.getText().toString()) / 60;
                        }
                        if (editLat03.getText() == null || editLat03.getText().toString().equals("")) {
                            ds = 0;
                        } else {
                            ds = Double.valueOf(editLat03.getText().toString()) / 3600;
                        }
                    }

                    // The three parts are summed here; the latitude value is kept in dLat before
                    // dl, dm and ds are reused for longitude.
                    dLat = dl + dm + ds;
                    // Longitude follows the same fallback as latitude; for example empty degrees
                    // and minutes with seconds 3600 give 1.0.
                    if (editLon01.getText() == null || editLon01.getText().toString().equals("") || Double.valueOf(editLon01.getText().toString()) == 0) {
                        if (editLon02.getText() == null || editLon02.getText().toString().equals("") || Double.valueOf(editLon02.getText().toString()) == 0) {
                            if (editLon03.getText() == null || editLon03.getText().toString().equals("")) {
                                Toast.makeText(context, "请输入经度！", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                dl = Double.valueOf(editLon03.getText().toString()) / 3600;
                                dm = 0;
                                ds = 0;
                            }
                        } else {
                            dm = Double.valueOf(editLon02.getText().toString()) / 60;
                            dl = 0;
                            if (editLon03.getText() == null || editLon03.getText().toString().equals("")) {
                                ds = 0;
                            } else {
                                ds = Double.valueOf(editLon03.getText().toString()) / 3600;
                            }
                        }
                    } else {
                        dl = Double.valueOf(editLon01.getText().toString());
                        if (editLon02.getText() == null || editLon02.getText().toString().equals("") || Double.valueOf(editLon02.getText().toString()) == 0) {
                            dm = 0;
                        } else {
                            dm = Double.valueOf(editLon02.getText().toString()) / 60;
                        }
                        if (editLon03.getText() == null || editLon03.getText().toString().equals("")) {
                            ds = 0;
                        } else {
                            ds = Double.valueOf(editLon03.getText().toString()) / 3600;
                        }
                    }

                    dLon = dl + dm + ds;

                    MapPos curPos = new MapPos(dLon, dLat);

                    // The summed values are taken as WGS84 longitude and latitude and converted
                    // with the base projection.
                    m_MapView.setFocusPos(m_proj.fromWgs84(curPos), 0.1f);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The row and the switch icon both control isShowIntPointsLayer, and each handler also
        // updates the other control's selected state or icon.
        map_pop_layer_interestpoint_layer.setSelected(isShowIntPointsLayer);
        map_pop_layer_interestpoint_show.setImageResource(isShowIntPointsLayer ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        map_pop_layer_interestpoint_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggling here changes the layer at once, so the effect is visible while the
                // popup stays open.
                isShowIntPointsLayer = !isShowIntPointsLayer;
                if (isShowIntPointsLayer) {
                    map_pop_layer_interestpoint_show.setImageResource(R.drawable.ic_switch_on);
                } else {
                    map_pop_layer_interestpoint_show.setImageResource(R.drawable.ic_switch_off);
                }
                m_layerIntPoints.setVisible(isShowIntPointsLayer);
                map_pop_layer_interestpoint_layer.setSelected(isShowIntPointsLayer);

            }
        });
        // Opening the popup reapplies the flag to the layer, overriding visibility set elsewhere,
        // for example when showMap hid the layer together with the search box.
        m_layerIntPoints.setVisible(isShowIntPointsLayer);
        // The status text is built from coloured HTML spans and rendered with Html.fromHtml.
        tv_interest_layer_state.setText(Html.fromHtml(isShowIntPointsLayer ? "<font color=\"#2f86fa\">我的收藏点图层</font>" + "<font color=\"#24ff00\">已开启</font>" : "<font color=\"#2f86fa\">我的收藏点图层</font>" + "<font color=\"#e60012\">已关闭</font>"));

        // Closes the popup and any open panel before showing interest-point management.
        tv_interest_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss(); // 关闭layer
                if (activity.layoutMgr.isPanelShowing()) {
                    activity.layoutMgr.getPanelMgr().hiddenLayout();
                }
                ((MainActivity) context).layoutMgr.getInterestManageMgr().showLayout();
            }
        });


        map_pop_layer_interestpoint_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flips its own selected state first, and the flag, layer, text and icon
                // all follow that new state.
                map_pop_layer_interestpoint_layer.setSelected(!map_pop_layer_interestpoint_layer.isSelected());
                String str;
                if (map_pop_layer_interestpoint_layer.isSelected()) {
                    isShowIntPointsLayer = true;
                    m_layerIntPoints.setVisible(true);
                    str = "<font color=\"#2f86fa\">我的收藏点图层</font>" + "<font color=\"#24ff00\">已开启</font>";
                } else {
                    isShowIntPointsLayer = false;
                    m_layerIntPoints.setVisible(false);
                    str = "<font color=\"#2f86fa\">我的收藏点图层</font>" + "<font color=\"#e60012\">已关闭</font>";
                }
                tv_interest_layer_state.setText(Html.fromHtml(str));
                if (isShowIntPointsLayer) {
                    map_pop_layer_interestpoint_show.setImageResource(R.drawable.ic_switch_on);
                } else {
                    map_pop_layer_interestpoint_show.setImageResource(R.drawable.ic_switch_off);
                }
            }
        });

        // 获取所有收藏点
        StringBuffer errBuffer = new StringBuffer();
        // Reads the groups again into allInterest with the default group first, exactly as
        // refreshIntpointsOnMapLayer does, so the layer click listener and this popup share the
        // fresh list. A local errBuffer is used here instead of strErr.
        allInterest = InterestPointDbManager.getInstance(context).getAllInterest(errBuffer);
        if (allInterest == null) {
            Toast.makeText(context, errBuffer.toString(), Toast.LENGTH_SHORT).show();
        }
        List<InterestBean.InterestPointBean> defaultInterestPoints = InterestPointDbManager.getInstance(context).getDefaultInterestPoints(errBuffer);
        if (defaultInterestPoints == null) {
            Toast.makeText(context, errBuffer.toString(), Toast.LENGTH_SHORT).show();
        } else {
            // 将默认组放在首个
            if (allInterest == null) {
                allInterest = new ArrayList<>();
            }
            InterestBean interestBean = new InterestBean();
            interestBean.setGroupName("默认组");
            interestBean.setIntPoints(defaultInterestPoints);
            allInterest.add(0, interestBean);
        }
        // Counts points across all groups; a default group of 3 and one other group of 2 give
        // "共5个收藏点". Groups with a null point list add nothing.
        int interestCount = 0;
        for (InterestBean interestBean : allInterest) {
            if (interestBean.getIntPoints() != null) {
                interestCount += interestBean.getIntPoints().size();
            }
        }
        map_pop_layer_interestpoint_txtcount.setText("共" + interestCount + "个收藏点");
        // The group list's adapter is built from the same allInterest list that the child-click
        // handler below indexes.
        group_point_list.setAdapter(new InterestGroupAdapter(context, allInterest));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new InterestPointAdapter(context);
        recyclerView.setAdapter(adapter);
        // Delete goes to the server through delInterestPointNet before the local record is
        // removed; locate closes any panel and the popup and then opens the point.
        adapter.setInterestPointActionListener(new InterestPointAdapter.InterestPointActionListener() {
            @Override
            public void onDelete(InterestBean.InterestPointBean intPointBean) {
                delInterestPointNet(intPointBean);
            }
            
            @Override
            public void onLocate(InterestBean.InterestPointBean intPointBean) {
                if (activity.layoutMgr.isPanelShowing()) {
                    activity.layoutMgr.getPanelMgr().hiddenLayout();
                }
                popupWindow.dismiss();
                ((MainActivity) context).layoutMgr.getInterestPointMgr().showInterestPoint(intPointBean);

            }
        });
        // 默认组的点
        InterestBean defaultIntBean = null;
        // Takes the first group named "默认组", which is the group inserted at index 0 when the
        // default query succeeded, and shows its points in the flat list.
        for (InterestBean interestBean : allInterest) {
            if (interestBean.getGroupName().equals("默认组")) {
                defaultIntBean = interestBean;
                break;
            }
        }
        if (defaultIntBean != null) {

            adapter.setDatas(defaultIntBean.getIntPoints());
        }

        // groupPosition and childPosition index allInterest directly, which matches the view
        // because InterestGroupAdapter was built from this list in this order; returning false
        // leaves the list's own click handling in place.
        group_point_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (((MainActivity) context).layoutMgr.getPoiResultMgr().isVisible()) {
                    ((MainActivity) context).layoutMgr.getPoiResultMgr().hiddenLayout();
                }
                popupWindow.dismiss();
                InterestBean interestBean = allInterest.get(groupPosition);
                List<InterestBean.InterestPointBean> interestPointBeans = interestBean.getIntPoints();
                // The point list is read at the child position with no bounds check, relying on
                // the adapter showing exactly these points.
                InterestBean.InterestPointBean interestPoint = interestPointBeans.get(childPosition);
                ((MainActivity) context).layoutMgr.getInterestPointMgr().showInterestPoint(interestPoint);
                return false;
            }
        });

    }

    /**
     * Binds the compact popup's five base-map entries exactly as initFulleLayerSwitch does,
     * without the satellite, task-layer, coordinate or interest-point sections.
     */
    private void initLayerSwitch(final PopupWindow popupWindow, View contentView) {
        final RelativeLayout pop_map_vec = contentView.findViewById(R.id.pop_map_vec);
        final RelativeLayout pop_map_img = contentView.findViewById(R.id.pop_map_img);
        final RelativeLayout pop_map_tiandimap = contentView.findViewById(R.id.pop_map_tiandimap);
        final RelativeLayout pop_map_paused = contentView.findViewById(R.id.pop_map_paused);
        final RelativeLayout pop_map_google = contentView.findViewById(R.id.pop_map_google);
        ImageView iv_satellite = contentView.findViewById(R.id.iv_satellite);
        if (m_selMapType == 2) {
            pop_map_vec.setSelected(true);
            pop_map_img.setSelected(false);
            pop_map_tiandimap.setSelected(false);
            pop_map_paused.setSelected(false);
            pop_map_google.setSelected(false);
        } else if (m_selMapType == 1) {
            pop_map_vec.setSelected(false);
            pop_map_img.setSelected(true);
            pop_map_tiandimap.setSelected(false);
            pop_map_paused.setSelected(false);
            pop_map_google.setSelected(false);
        } else if (m_selMapType == 4) {
            pop_map_vec.setSelected(false);
            pop_map_img.setSelected(false);
            pop_map_tiandimap.setSelected(true);
            pop_map_paused.setSelected(false);
            pop_map_google.setSelected(false);
        } else if (m_selMapType == 6) {
            pop_map_vec.setSelected(false);
            pop_map_img.setSelected(false);
            pop_map_tiandimap.setSelected(false);
            pop_map_paused.setSelected(true);
            pop_map_google.setSelected(false);
        } else if (m_selMapType == MapTypes.GOOGLE_STREET) {
            pop_map_vec.setSelected(false);
            pop_map_img.setSelected(false);
            pop_map_tiandimap.setSelected(false);
            pop_map_paused.setSelected(false);
            pop_map_google.setSelected(true);
        }
        pop_map_vec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_map_vec.setSelected(true);
                pop_map_img.setSelected(false);
                pop_map_tiandimap.setSelected(false);
                pop_map_paused.setSelected(false);
                pop_map_google.setSelected(false);
                showOnlineMapVec();
                popupWindow.dismiss();
            }
        });
        pop_map_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_map_vec.setSelected(false);
                pop_map_img.setSelected(true);
                pop_map_tiandimap.setSelected(false);
                pop_map_paused.setSelected(false);
                pop_map_google.setSelected(false);
                showOnlineMapImg();
                popupWindow.dismiss();
            }
        });
        pop_map_tiandimap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_map_vec.setSelected(false);
                pop_map_img.setSelected(false);
                pop_map_tiandimap.setSelected(true);
                pop_map_paused.setSelected(false);
                pop_map_google.setSelected(false);
                showTdtOfflineMapImg();
                popupWindow.dismiss();
            }
        });
        pop_map_paused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(context, "该功能暂停使用！");
            }
        });
        pop_map_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_map_vec.setSelected(false);
                pop_map_img.setSelected(false);
                pop_map_tiandimap.setSelected(false);
                pop_map_paused.setSelected(false);
                pop_map_google.setSelected(true);
                showGoogleMapStreet();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Gives the field focus and asks the window to show the soft keyboard; the coordinate watchers
     * use this to hop to the next field.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Applies the visibility wanted by the calling screen. Most flags map directly onto one
     * control. The interest layer needs both isShowSearchKey and isShowIntPointsLayer, the layer
     * flag also drives the measure button and every task layer, and the bottom bar is only ever
     * hidden here.
     */
    public void showMap(boolean isShowTitle, boolean isShowSearchKey, boolean isShowCloudQueryBtn, boolean isShowLocationBtn, boolean isShowLayerTable, boolean isShowBottomBtn, boolean isShowAddSampleMenu,
                        boolean isShowMeasure, boolean isShowPlatformTable, boolean isShowTaskTable) {
        //顶部标题栏
        if(isShowTitle){
            title.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.GONE);
        }
        //顶部搜索框
        if(isShowSearchKey){
            top_toolbar_user_search.setVisibility(View.VISIBLE);
        }else{
            top_toolbar_user_search.setVisibility(View.GONE);
        }
        // The interest layer shows only on screens with the search box and only while the user's
        // layer switch is on.
        if(isShowSearchKey && isShowIntPointsLayer){
            m_layerIntPoints.setVisible(true);
        }else{
            m_layerIntPoints.setVisible(false);
        }
        //左侧重庆云查询按钮
        if(isShowCloudQueryBtn){
            map_add_cloud_query.setVisibility(View.VISIBLE);
        }else{
            map_add_cloud_query.setVisibility(View.GONE);
        }
        //拍照按钮始终隐藏
        if(isShowLocationBtn){
            map_head.setVisibility(View.VISIBLE);
        }
        map_head.setVisibility(View.GONE);
        // Kept for onMapMoved, which recomputes task-layer visibility from this flag on every
        // move.
        this.isShowLayer = isShowLayerTable;
        //图层按钮
        if(isShowLayerTable){
            map_measure.setVisibility(View.VISIBLE);
            map_iv_layer.setVisibility(View.VISIBLE);
            if (taskLayerBeen != null) {
                for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                    if (taskLayerBean.isOpen()) {
                        // Open layers switch by zoom: below swithLevel only the line layer shows,
                        // at or above it the vector and text layers show. With swithLevel 14, zoom
                        // 12 shows only lines and zoom 15 shows the filled layer with labels.
                        if (m_MapView.getZoom() < taskLayerBean.swithLevel) {
                            taskLayerBean.getLineLayer().setVisible(true);
                            taskLayerBean.getVectorLayer().setVisible(false);
                            taskLayerBean.getTextLayer().setVisible(false);
                        } else {
                            taskLayerBean.getLineLayer().setVisible(false);
                            taskLayerBean.getVectorLayer().setVisible(true);
                            taskLayerBean.getTextLayer().setVisible(true);
                        }
                    } else {
                        taskLayerBean.getVectorLayer().setVisible(false);
                        taskLayerBean.getTextLayer().setVisible(false);
                        taskLayerBean.getLineLayer().setVisible(false);
                    }
                }
            }
        }else{
            map_measure.setVisibility(View.GONE);
            map_iv_layer.setVisibility(View.GONE);
            if (taskLayerBeen != null) {
                for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                    taskLayerBean.getVectorLayer().setVisible(false);
                    taskLayerBean.getTextLayer().setVisible(false);
                    taskLayerBean.getLineLayer().setVisible(false);
                }
            }
        }
        //地图底部
        if(!isShowBottomBtn){
            // Passing true leaves the bottom bar as it was; it is never made visible here.
            map_bottom.setVisibility(View.GONE);
        }

        // These are fixed whatever the flags: the locate button is shown, while the my-area,
        // iv_sobot and interest-point icons are hidden.
        map_iv_locate.setVisibility(View.VISIBLE);
        map_iv_locate_myarea.setVisibility(View.GONE);
        iv_sobot.setVisibility(View.GONE);
        map_interest_point_iv.setVisibility(View.GONE);
        if (isShowTaskTable) {
            map_iv_task.setVisibility(View.VISIBLE);
        }else{
            map_iv_task.setVisibility(View.GONE);
        }
        if (isShowPlatformTable) {
            map_iv_platform.setVisibility(View.VISIBLE);
        }else{
            map_iv_platform.setVisibility(View.GONE);
        }
        // Pans by 0.00001 along x over 0.001 s after the visibility changes above, leaving the
        // view position practically unchanged.
        MapVec mapVec = new MapVec(0.00001, 0.0, 0.0);
        m_MapView.pan(mapVec, 0.001f);
    }
    
    /**
     * Creates MapHelper with the saved type on the first call only; later calls do nothing, and
     * the show* methods also create it when it is missing.
     */
    public void initOnlineMap() {
        if (mMapHelper == null) {
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        }
    }
    
    /**
     * 显示在线地图-一般地图
     */
    public void showOnlineMapVec() {
        // Switches to type 2 through mMapHelper.showStreet, but only when MapHelper reports
        // another type. Both offline layers are hidden first. When coming from type 6 or
        // GOOGLE_STREET the centre is saved in centerPosG so refreshDataSource can move it out of
        // GCJ-02 after the base map changes.
        if (mMapHelper == null) {
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        }
        if (mMapHelper.getMapType() != 2) {
            m_selMapType = 2;

            if(m_layerTdtOffline != null){
                m_layerTdtOffline.setVisible(false);
            }
            if(m_layerTdtOfflineLabel != null){
                m_layerTdtOfflineLabel.setVisible(false);
            }

            boolean isResetDataSource = false;
            centerPos = null;
            centerPosG = null;
            if (mMapHelper.getMapType() == 6 || mMapHelper.getMapType() == MapTypes.GOOGLE_STREET) {
                isResetDataSource = true;
                centerPosG = m_proj.toWgs84(m_MapView.getFocusPos());//计算中心点
            }
            // MapHelper changes the base map before refreshDataSource re-centres and rebuilds the
            // overlays.
            mMapHelper.showStreet();
            if (isResetDataSource) {
                refreshDataSource();
            }
        }
    }
    
    /**
     * 显示在线地图-影像
     */
    public void showOnlineMapImg() {
        // Same steps as showOnlineMapVec for type 1, ending with mMapHelper.showSatellite.
        if (mMapHelper == null) {
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        }
        if (mMapHelper.getMapType() != 1) {

            m_selMapType = 1;
            if(m_layerTdtOffline != null){
                m_layerTdtOffline.setVisible(false);
            }
            if(m_layerTdtOfflineLabel != null){
                m_layerTdtOfflineLabel.setVisible(false);
            }

            boolean isResetDataSource = false;
            centerPos = null;
            centerPosG = null;
            if (mMapHelper.getMapType() == 6 || mMapHelper.getMapType() == MapTypes.GOOGLE_STREET) {
                isResetDataSource = true;
                centerPosG = m_proj.toWgs84(m_MapView.getFocusPos());//计算中心点
            }
            mMapHelper.showSatellite();
            if (isResetDataSource) {
                refreshDataSource();
            }
        }
    }

    /**
     * 显示GOOGLE地图-影像
     */
    public void showGoogleMapImg() {
        // Switches to type 6 through mMapHelper.showGoogle. Coming from any type except
        // GOOGLE_STREET, the centre is saved in centerPos and refreshDataSource converts it into
        // GCJ-02; coming from GOOGLE_STREET no refresh runs.
        if (mMapHelper == null) {
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        }
        if (mMapHelper.getMapType() != 6) { // 切换为影像

            m_selMapType = 6;
            if(m_layerTdtOffline != null){
                m_layerTdtOffline.setVisible(false);
            }
            if(m_layerTdtOfflineLabel != null){
                m_layerTdtOfflineLabel.setVisible(false);
            }

            boolean isResetDataSource = false;
            centerPos = null;
            centerPosG = null;
            if (mMapHelper.getMapType() != MapTypes.GOOGLE_STREET) {
                isResetDataSource = true;
                centerPos = m_proj.toWgs84(m_MapView.getFocusPos());//计算中心点
            }
            mMapHelper.showGoogle();
            if (isResetDataSource) {
                refreshDataSource();
            }
        }
    }

    /**
     * 显示GOOGLE 地图-矢量
     */
    public void showGoogleMapStreet() {
        // Mirror of showGoogleMapImg for GOOGLE_STREET: the centre is saved in centerPos and
        // refreshDataSource runs unless the previous type was 6.
        if (mMapHelper == null) {
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        }
        if (mMapHelper.getMapType() != MapTypes.GOOGLE_STREET) { // 切换为街道

            m_selMapType = MapTypes.GOOGLE_STREET;
            if(m_layerTdtOffline != null){
                m_layerTdtOffline.setVisible(false);
            }
            if(m_layerTdtOfflineLabel != null){
                m_layerTdtOfflineLabel.setVisible(false);
            }

            boolean isResetDataSource = false;
            centerPos = null;
            centerPosG = null;
            if (mMapHelper.getMapType() != 6) {
                isResetDataSource = true;
                centerPos = m_proj.toWgs84(m_MapView.getFocusPos());//计算中心点
            }
            mMapHelper.showGoogleStreet();
            if (isResetDataSource) {
                refreshDataSource();
            }
        }
    }

    /**
     * For a null or empty type the assets button is hidden and showWho keeps its old value. Any
     * other type stores showWho and shows the button, with its own icon only for "smzq" and
     * "zcqy".
     */
    public void showZcqy(String type) {
        map_assets.setVisibility(View.GONE);
        if (TextUtils.isEmpty(type)) {
            return;
        } else {
            this.showWho = type;
            map_assets.setVisibility(View.VISIBLE);
            if ("smzq".equals(type)) {
                map_assets.setImageResource(R.drawable.ic_map_assets_smzq);
            } else if ("zcqy".equals(type)) {
                map_assets.setImageResource(R.drawable.ic_map_assets_zcqy);
            }
        }
    }
    
    /**
     * 刷新数据源,包含影像和标注图层的切换
     */
    private void refreshDataSource() {
        // Runs after a base-map switch that crosses between the type 6 / GOOGLE_STREET pair and
        // the other types. It re-centres on the saved centre converted into GCJ-02 (centerPos) or
        // out of it (centerPosG), refreshes the location overlay, rebuilds interest points,
        // removes every task layer and closes the search views. Each show* method clears both
        // centres first, so only one of them is set per switch.
        if (centerPos != null) {
            m_MapView.setFocusPos(m_proj.fromWgs84(GCJ02Util.gps84ToGcj02(centerPos)), 0);
        }
        // Example: leaving type 6 for type 2 stores the focus as centerPosG, and gcj02ToGps84
        // turns it back before the new focus is set.
        if (centerPosG != null) {
            m_MapView.setFocusPos(m_proj.fromWgs84(GCJ02Util.gcj02ToGps84(centerPosG)), 0);
        }
        if (myLocationOverlay != null) {
            // 刷新定位图层
            myLocationOverlay.refresh();
        }
        // Interest points are rebuilt so their positions are computed again with the current
        // app.is_gcj02 setting.
        refreshIntpointsOnMapLayer();
        if(taskLayerBeen!=null){
            // Iterates over a copy because each bean is removed from taskLayerBeen inside the
            // loop. By the end the list is empty and every open bean's three layers are detached
            // from the map, so no task layers show until refreshTaskLayer loads them again.
            for (TaskLayerBean taskLayerBean : new ArrayList<>(taskLayerBeen)) {
                if(taskLayerBean.isOpen()){
                    m_MapView.getLayers().remove(taskLayerBean.getTextLayer());
                    m_MapView.getLayers().remove(taskLayerBean.getVectorLayer());
                    m_MapView.getLayers().remove(taskLayerBean.getLineLayer());
                    
                }
                taskLayerBeen.remove(taskLayerBean);
                // While beans remain, an open bean passes its open flag to a remaining bean with
                // the same name, and the popup adapter is refreshed with the shortened list.
                if(taskLayerBean.isOpen() && taskLayerAdapter != null){
                    for (int i = 0; i < taskLayerBeen.size(); i++) {
                        if (taskLayerBeen.get(i).getTaskLayerName().equals(taskLayerBean.getTaskLayerName())) {
                            taskLayerBeen.get(i).setOpen(true);
                            break;
                        }
                    }
                    taskLayerAdapter.setDatas(taskLayerBeen);
                }
            }
        }
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isVisible()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getSearchMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
    }
    
    private class RegionChangeReceiver extends BroadcastReceiver {
        
        @Override public void onReceive(Context context, Intent intent) {
            mIsRegionChange = true;
            mIsRegionChange = false;
        }
    }
    /**
     * Registered for "offlienmap.change": drops both offline layers and rebuilds them from the
     * files now on disk; the rebuilt layers are visible only while type 4 is selected.
     */
    private class OfflineMapChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新离线地图
            removeOffline();
            initOfflineMap();
            if (m_selMapType == 4){
                if(m_layerTdtOffline != null){
                    m_layerTdtOffline.setVisible(true);
                }
                if(m_layerTdtOfflineLabel != null){
                    m_layerTdtOfflineLabel.setVisible(true);
                }
            }
        }
    }
    
    // 地图事件监听
    private class MapEventHandler extends MapEventListener {

        /**
         * A map tap, when a search result manager exists and its list is hidden, schedules
         * showList after a short timer on the Android main thread, so tapping the map brings the
         * result list back.
         */
        @Override public void onMapClicked(MapClickInfo mapClickInfo) {
            
            if(mapClickInfo.getClickType() == ClickType.CLICK_TYPE_DOUBLE){
                
            }
            if(((MainActivity)context).layoutMgr.getPoiResultMgr()!=null && !((MainActivity)context).layoutMgr.getPoiResultMgr().isListShown())

                Observable.timer(20L,TimeUnit.MICROSECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // The list state is checked again when the timer fires, since it may
                            // have been shown in the meantime.
                            if(!((MainActivity)context).layoutMgr.getPoiResultMgr().isListShown())
                                ((MainActivity)context).layoutMgr.getPoiResultMgr().showList();

                        }
                    });
            
            super.onMapClicked(mapClickInfo);
        }
        
        @Override
        public void onMapMoved() {
            // After each move LayerTaskUtil recomputes task-layer visibility for the current zoom
            // and isShowLayer, and isTouchMap stays set until the next ACTION_UP.
            super.onMapMoved();
            LayerTaskUtil.getInstance(context, m_MapView).swithShowLayer(taskLayerBeen, isShowLayer);
            isTouchMap = true;
            if (isTouchMap != true) {

            }
        }
        
        @Override
        public void onMapStable() {
            super.onMapStable();
        }
    }
    
    // 点击poi点图片
    private class PoiMarkerClickListener extends VectorElementEventListener {
        
        /**
         * Handles taps on search markers. Numbered markers carry "position" and the highlight
         * marker carries none, so tapping the highlight only refreshes the list. A known position
         * selects that result through setPoiFocusPos; the list is then shown if hidden and
         * refreshed on the main thread.
         */
        @Override public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {

            VectorElement vectorElement = vectorElementClickInfo.getVectorElement();
            Variant position = vectorElement.getMetaDataElement("position");
            // A metadata value whose string form is "null" ends handling at once, without touching
            // the list.
            if (position != null && position.toString().equals("null")) {
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
            
            if (position != null && poiMarkers.size() != 0) {
                // p indexes poiResultList directly, which holds because loadPoiResult numbered the
                // markers from 0 in result order.
                int p = (int) position.getLong();
                PoiResultBean poiResultBean = poiResultList.get(p);
                setPoiFocusPos(poiResultBean, p);
            }
            
            // The list refresh is scheduled on the Android main thread after a short timer rather
            // than run inside the click callback.
            Observable.timer(10L,TimeUnit.MICROSECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if( ! ((MainActivity)context).layoutMgr.getPoiResultMgr().isListShown())
                                ((MainActivity)context).layoutMgr.getPoiResultMgr().showList();

                            ((MainActivity)context).layoutMgr.getPoiResultMgr().refreshList();
                        }
                    });
            
            return super.onVectorElementClicked(vectorElementClickInfo);
        }
    }
    
    // 随手拍：检查定位与拍照权限后打开相机
    @Permission(requestCode = 122,
            value = Manifest.permission.CAMERA)
    public void toSnapCamera() {
        // The @Permission annotation declares request code 122 for CAMERA, whose cancel handler is
        // testCancel. Inside, a missing location permission starts MainActivity.initLocation
        // without stopping the flow, while a missing camera permission ends it with a toast;
        // otherwise getAudioPermission continues.
        int locationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!(locationPermission == PackageManager.PERMISSION_GRANTED)) {
            ((MainActivity)context).initLocation();
        }
        // Camera permission is checked again here, so the camera opens only when it is granted.
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (!(cameraPermission == PackageManager.PERMISSION_GRANTED)) {
            ToastUtil.showMsg(context, "请在设置中打开拍照权限，否则该功能无法使用！");
            return;
        }
        // getAudioPermission declares its own @Permission for RECORD_AUDIO with code 12, whose
        // cancel handler is videoCancel.
        getAudioPermission();
    }
    
    // 申请录音权限后打开随手拍相机
    @Permission(requestCode = 12,
            value = Manifest.permission.RECORD_AUDIO)
    public void getAudioPermission() {
        // 关闭顶层页面
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isVisible()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getSearchMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getInterestPointMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getInterestPointMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getStackLayoutMgr().isLayoutInStack()){
            ((MainActivity) context).layoutMgr.getStackLayoutMgr().backBtnClick();
        }

          // REQUEST_CAMERA is put into the intent and also used as the request code, so the result
          // arrives under it.
          Intent intent = new Intent(context, SelfCameraActivity.class);
          // The camera writes into USER_PATH plus "gallery"; from_tag 1, recording mode off, the
          // map type and the request code travel in the intent.
          intent.putExtra("gallery_dir", SurveyApp.USER_PATH + File.separator + "gallery");
          intent.putExtra("isRecordMode", false);
          intent.putExtra("from_tag", 1);
          intent.putExtra("map_type", m_selMapType);
          intent.putExtra("request_code", MainActivity.REQUEST_CAMERA);
          ((Activity) context).startActivityForResult(intent, MainActivity.REQUEST_CAMERA);
      }
    
    /**
     * Declares cancel handling for request code 12, the code on getAudioPermission.
     */
    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        ToastUtil.showMsg(context, "请打开该权限,否则无法进行录制视频!");
    }
    
    /**
     * Declares denial handling without a request code, unlike the two cancel handlers beside it.
     */
    @PermissionDenied
    public void testDenied() {
        Toast.makeText(context, "权限被拒绝（用户勾选了，不再提醒）", Toast.LENGTH_SHORT).show();
    }

    /**
     * Declares cancel handling for request code 122, the code on toSnapCamera.
     */
    @PermissionCancel(rquestCode = 122)
    public void testCancel() {
        Toast.makeText(context, "权限被拒绝,无法使用该功能", Toast.LENGTH_SHORT).show();
    }
    
    // 定位到我的辖区
    public boolean locateToMyArea(boolean isSet) {
            // Centres on the account's district centre at zoom 12 and returns true; returns false
            // with a toast when there is no account or its centre longitude or latitude is not
            // above zero.
            if (app.getMyAccount() != null && app.getMyAccount().dCenterLon > 0 && app.getMyAccount().dCenterLat > 0) {
            m_MapView.setZoom(12, 0.5f);
            if (app.is_gcj02) {
                MapPos mapPos = m_proj.fromWgs84(GCJ02Util.gps84ToGcj02(app.getMyAccount().dCenterLon, app.getMyAccount().dCenterLat));
                m_MapView.setFocusPos(mapPos, 0.5f);
            } else {
                // GeoPoint receives latitude then longitude in millionths of a degree, truncated
                // by the int cast; 29.5630091° becomes 29563009.
                GeoPoint geoPoint = new GeoPoint((int) (app.getMyAccount().dCenterLat * 1e6), (int) (app.getMyAccount().dCenterLon * 1e6));
                MapPos mapPos = m_proj.fromWgs84(PubDef.GeoPointToMapPos84(geoPoint));
                m_MapView.setFocusPos(mapPos, 0.5f);
            }
            return true;
        } else {
            ToastUtil.showMsg(context, "抱歉，未获取到您的辖区位置！");
            return false;
        }
    }
    
    // 定位操作
    public boolean setLocate(int isToast) {
        // Centres on the current fix at zoom 16 and returns true, or returns false when no
        // position is found. LocateHelper.checkLocation receives the overlay, the cell-location
        // mode, the application's last fix and its time, 60 000 ms and 200, and reports through
        // locWarnType: 3 ends with a failure message, 1 warns that no fresh position was found.
        // isToast 0 reports by toast; any other value shows the indoor-location dialog, and only
        // while that mode is off.
        if (myLocationOverlay == null) {
            myLocationOverlay=app.getMyLocationOverlay();
        }
        if (myLocationOverlay == null) {
            ((MainActivity) context).initLocation();
            myLocationOverlay = app.getMyLocationOverlay();
        }
        // AtomicInteger serves as an out parameter that checkLocation fills with the warning type.
        AtomicInteger locWarnType = new AtomicInteger();
        LocateHelper.checkLocation
                (
                        myLocationOverlay,
                        Common.IS_LOCATE_BY_CELL,
                        app.getGaodeLocation(),
                        60 * 1000,
                        app.getGaodedLocationTime(),
                        200, locWarnType);
        Log.i("setLocate", "locWarnType:" + locWarnType);
        if (locWarnType.get() == 3) {
            // Read straight from the "user" preferences to choose between the two failure
            // messages.
            boolean isLocByCell = context.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("isLocByCell", false);
            if (isToast == 0) {
                if (!isLocByCell) {
                    ToastUtil.showMsg(context, "暂未定位到您的位置,请在开阔处重新定位或打开室内定位模式！");
                } else {
                    ToastUtil.showMsg(context, "暂未定位到您的位置，请在开阔处重新定位！");
                }
            } else {
                if (!isLocByCell) {
                    //弹出对话框
                    locateDialog();
                }
            }
            
            return false;
        } else if (locWarnType.get() == 1 && isToast == 0) {
            ToastUtil.showMsg(context, "未获取到最新位置，请在开阔处重新定位！");
            
        }

        // Reached for every warning type except 3, including type 1 after its toast, so an older
        // position is still centred.
        m_MapView.setZoom(16, 0.5f);
        if (app.is_gcj02) {
            MapPos mapPos = m_proj.fromWgs84(GCJ02Util.gps84ToGcj02(myLocationOverlay.getGeoPoint()));
            m_MapView.setFocusPos(mapPos, 0.5f);
        } else {
            MapPos mapPos = m_proj.fromWgs84(PubDef.GeoPointToMapPos84(myLocationOverlay.getGeoPoint()));
            m_MapView.setFocusPos(mapPos, 0.5f);
        }
        return true;
    }
    
    /**
     * 定位失败时弹出的对话框
     */
    private void locateDialog() {
        // Shown only for an Activity context that is not finishing. Confirming saves isLocByCell,
        // reloads Common.IS_LOCATE_BY_CELL from preferences and retries with setLocate(0); that
        // retry reports by toast, so it cannot reopen this dialog.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            return;
        }
        
        final ConfirmDialog dialog = new ConfirmDialog(context, null, "暂未定位到您的位置!\n请在开阔处重新定位或打开\n【室内定位】模式", 4);
        dialog.setHighlightText("【室内定位】模式");
        dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
            
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                // 开启室内定位模式
                SharedPrefrencesUtil.saveData(context, "user", "isLocByCell", true);
                Common.IS_LOCATE_BY_CELL = (boolean) SharedPrefrencesUtil.getData(context, "user", "isLocByCell", false);
                setLocate(0);
            }
        });
        dialog.setButtonText("忽略", "开启室内定位");
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        dialog.setSizeRatio(0.87, 0.27);
    }
    
    /**
     * Returns true, after opening a settings dialog, when fine location permission is missing;
     * callers return at once on true. The dialog cannot be dismissed by tapping outside it.
     */
    private boolean isSetLocatePermission() {
        if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            final ConfirmDialog dialog = new ConfirmDialog(context, null, "App需要您的手机定位权限来进行定位\n否则无法正常运行,是否授权？", 2);
            dialog.setButtonText("退出", "去授权");
            dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onCancel(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
                
                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    dialog.dismiss();
                    PermissionUtils.startAndroidSettings(context);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setSizeRatio(0.9, 0.23);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Same pattern for external-storage write permission, which the first-use buttons need before
     * initFileData.
     */
    private boolean isSetPermission() {
        if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            final ConfirmDialog dialog = new ConfirmDialog(context, null, "App需要您的手机存储权限来创建根目录\n否则无法正常运行,是否授权？", 2);
            dialog.setButtonText("退出", "去授权");
            dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onCancel(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
                
                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    dialog.dismiss();
                    PermissionUtils.startAndroidSettings(context);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setSizeRatio(0.9, 0.23);
            return true;
        } else {
            return false;
        }
    }
    
    // 设置推送标签，多个标签以逗号分隔
    private void setGetuiPushTag(String tagStr) {
        // Turns a comma-separated string into push tags; "a,b" gives two tags. The current time in
        // milliseconds is the call's serial number, and the push SDK's result is only logged.
        if (TextUtils.isEmpty(tagStr)) {
            return;
        }
        Log.i("getui", "setGetuiPushTag: " + tagStr);
        String[] tagNames = tagStr.split(",");
        Tag[] tags = new Tag[tagNames.length];
        for (int i = 0; i < tagNames.length; i++) {
            Tag tag = new Tag();
            tag.setName(tagNames[i]);
            tags[i] = tag;
        }
        Log.i("getui", "setGetuiPushTag result: " + PushManager.getInstance().setTag(context, tags, "" + System.currentTimeMillis()));
    }
    
    // 定位到指定经纬度（1e6倍整数）
    public void focusArea(int lonE6, int latE6, int zoom) {
        // Zoom 0 means the default of 11. Coordinates arrive as integer millionths of a degree, so
        // lonE6 106500000 is 106.5°.
        if (zoom != 0) {
            m_MapView.setZoom(zoom, 0.5f);
        } else {
            m_MapView.setZoom(11, 0.5f);
        }
        MapPos mapPos = m_proj.fromWgs84(PubDef.GeoPointToMapPos84(new GeoPoint(latE6, lonE6)));
        Log.i("mapPos", mapPos.toString());
        m_MapView.setFocusPos(mapPos, 0.5f);
    }
    
    // 获取当前定位的坐标
    public Location getCurLocation() {
        // Returns null silently before setLocate has obtained the overlay, and null with a toast
        // when the overlay has no location.
        if (myLocationOverlay != null) {
            Location location = myLocationOverlay.getLocation();
            if (location != null) {
                return location;
            } else {
                ToastUtil.showMsg(context, "暂未定位到您的位置");
            }
        }
        return null;
    }
    
    // 获取当前定位的坐标
    public GeoPoint getMyLocation() {
        // Same rules as getCurLocation, returning the overlay's GeoPoint instead of its Location.
        if (myLocationOverlay != null) {
            GeoPoint myLocation = myLocationOverlay.getGeoPoint();
            if (myLocation != null) {
                return myLocation;
            } else {
                ToastUtil.showMsg(context, "暂未定位到您的位置");
            }
        }
        return null;
    }
    
    // 在地图上显示搜索结果（最多10个）
    public void loadPoiResult(List<PoiResultBean> poiResultList) {
        // Shows up to ten results as numbered markers plus one hidden highlight marker, zooms to
        // 16.5 and centres on the first result. The list must hold at least one result, because
        // element 0 is read for the highlight and the centre; results past the tenth get no
        // marker. Previous markers are cleared first.
        this.poiResultList = poiResultList;
        // Example: 25 results give count 10 and 4 results give count 4.
        int count = 10;
        if (poiResultList.size() <= 10) {
            count = poiResultList.size();
        }
        ((MainActivity) context).layoutMgr.getPoiResultMgr().resetResult();
        poiMarkers.clear();
        m_PoiMarker.clear();
        for (int i = 0; i < count; i++) {
            PoiResultBean resultBean = poiResultList.get(i);
            MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
            // Marker i uses icon poi_marker_(i + 1), so the map numbers match the list rows.
            if (i == 0) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_1));
            } else if (i == 1) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_2));
            } else if (i == 2) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_3));
            } else if (i == 3) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_4));
            } else if (i == 4) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_5));
            } else if (i == 5) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_6));
            } else if (i == 6) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_7));
            } else if (i == 7) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_8));
            } else if (i == 8) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_9));
            } else if (i == 9) {
                markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_10));
            }
            markerStyleBuilder.setScaleWithDPI(true);
            markerStyleBuilder.setSize(mPicArrowSize);
            Marker marker = new Marker(m_proj.fromWgs84(PubDef.GeoPointToMapPos84(resultBean.getPoint())), markerStyleBuilder.buildStyle());
            poiMarkers.add(marker);
            // The index i is stored as metadata "position" so PoiMarkerClickListener can map a
            // tapped marker back to poiResultList.
            marker.setMetaDataElement("position", new Variant(i));
            m_PoiMarker.add(marker);
        }
        MarkerStyleBuilder currentStyleBuilder = new MarkerStyleBuilder();
        currentStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_1));
        currentStyleBuilder.setScaleWithDPI(true);
        currentStyleBuilder.setSize(26);
        // The highlight marker starts at the first result but hidden, until setPoiFocusPos shows
        // it.
        poiCurrentMarker = new Marker(m_proj.fromWgs84(PubDef.GeoPointToMapPos84(poiResultList.get(0).getPoint())), currentStyleBuilder.buildStyle());
        poiCurrentMarker.setVisible(false);
        m_PoiMarker.add(poiCurrentMarker);
        // A new click listener is installed on each load, replacing the previous one.
        m_layour_PoiMarker.setVectorElementEventListener(new PoiMarkerClickListener());
        m_MapView.setZoom(16.5f, 0.5f);
        m_MapView.setFocusPos(m_proj.fromWgs84(PubDef.GeoPointToMapPos84(poiResultList.get(0).getPoint())), 0.2f);
    }
    
    // 根据兴趣点参数将地图中心位置更改为其坐标
    public void setPoiFocusPos(PoiResultBean resultBean, int position) {
        // Highlights the result at position: the numbered marker there is hidden, and the
        // highlight marker, restyled with the matching selected icon at size 26, moves there. The
        // map centres and zooms to 16.5, and the result list selects the same row on the UI
        // thread. A null bean changes only the numbered markers' visibility.
        MarkerStyleBuilder m_poiStyleBuilder = new MarkerStyleBuilder();
        m_poiStyleBuilder.setScaleWithDPI(true);
        m_poiStyleBuilder.setSize(mPicArrowSize + 8);
        if (position == 0) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_1));
        } else if (position == 1) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_2));
        } else if (position == 2) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_3));
        } else if (position == 3) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_4));
        } else if (position == 4) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_5));
        } else if (position == 5) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_6));
        } else if (position == 6) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_7));
        } else if (position == 7) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_8));
        } else if (position == 8) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_9));
        } else if (position == 9) {
            m_poiStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.poi_marker_sel_10));
        }
        // Only the marker at position is hidden; every other numbered marker is shown again,
        // undoing an earlier selection.
        for (int i = 0; i < poiMarkers.size(); i++) {
            Marker marker = poiMarkers.get(i);
            marker.setVisible(i != position);
        }
        if (resultBean != null) {
            poiCurrentMarker.setVisible(true);
            poiCurrentMarker.setStyle(m_poiStyleBuilder.buildStyle());
            poiCurrentMarker.setPos(m_proj.fromWgs84(PubDef.GeoPointToMapPos84(resultBean.getPoint())));
            m_MapView.setFocusPos(m_proj.fromWgs84(PubDef.GeoPointToMapPos84(resultBean.getPoint())), 0.2f);
            m_MapView.setZoom(16.5f, 0.2f);
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) context).layoutMgr.getPoiResultMgr().selectItem(position);
                }
            });
        }
    }
    
    /**
     * Undoes setPoiFocusPos: the highlight is hidden and every numbered marker shown.
     */
    public void removeSelectMarker() {
        if (poiCurrentMarker != null) {
            poiCurrentMarker.setVisible(false);
        }
        for (int i = 0; i < poiMarkers.size(); i++) {
            Marker marker = poiMarkers.get(i);
            marker.setVisible(true);
        }
    }
    
    //清空搜索结果标注
    public void backPoi() {
        // Removes every search marker from the data source, the highlight included; poiMarkers
        // keeps its references until the next loadPoiResult.
        m_PoiMarker.clear();
    }
    
    public void setOnMapMgrListener(OnMapMgrListener onMapMgrListener) {
        this.onMapMgrListener = onMapMgrListener;
    }
    
    /**
     * 开启地图点击监听
     *
     * @param isListener true 开启定位层监听   false 关闭定位层监听
     */
    public void enableLocLayerClickListener(boolean isListener) {
        // Does nothing until MapHelper exists.
        if (mMapHelper != null) {
            mMapHelper.enableLocLayerClickListener(isListener);
        }
    }
    
    public int getCurMapType() {
        return m_selMapType;
    }
    
    public MapHelper getMapHelper() {
        return mMapHelper;
    }
    
    public MapView getMapView() {
        return m_MapView;
    }
    
    public boolean isShowSatellite() {
        return isShowSatellite;
    }
    
    /**
     * Installs a fresh MapEventHandler and stores the state value.
     */
    public void setStateShow(int m_state) {
        m_MapView.setMapEventListener(new MapEventHandler());
        state = m_state;
    }
    
    public DeviceSensor getSensor() {
        return m_DeviceSensor;
    }
    
    public void hideLocBtn() {
        map_iv_locate.setVisibility(View.VISIBLE);
    }
    
    public void hideSobotBtn() {
        iv_sobot.setVisibility(View.GONE);
    }
    
    // 隐藏定位到我的区域
    public void hideLocAreaBtn() {
        map_iv_locate_myarea.setVisibility(View.GONE);
    }
    
    /**
     * Rebuilds the unread total from chat messages plus the user database's message types 1 and 6
     * and, through getNewMessageNumExceptDczf, types 2 and 3. It is capped at 99 and shown on both
     * badges and the launcher icon, all hidden or cleared at 0. Example: 40 chat plus 70 others is
     * 110, shown as 99, with no friend-request fetch.
     */
    public void refreshMsgView() {
        msgNum = 0;
        msgNum = ChatDbManager.getInstance(context).getAllMessageNumFromDb();
        msgNum = msgNum + UserDbManager.getInstance(context).getNewMessageNum(1, strErr);
        msgNum = msgNum + UserDbManager.getInstance(context).getNewMessageNumExceptDczf(2,strErr);
        msgNum = msgNum + UserDbManager.getInstance(context).getNewMessageNumExceptDczf(3,strErr);
        msgNum = msgNum + UserDbManager.getInstance(context).getNewMessageNum(6, strErr);
        
        if (msgNum > 0) {
            if (msgNum > 99)
                msgNum = 99;
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(msgNum + "");
            map_bottom_workcircle_num_tv.setVisibility(View.VISIBLE);
            map_bottom_workcircle_num_tv.setText(msgNum + "");
            ShortcutBadger.applyCount(context, msgNum);
        } else {
            tv_msg_num.setVisibility(View.INVISIBLE);
            map_bottom_workcircle_num_tv.setVisibility(View.GONE);
            ShortcutBadger.applyCount(context, 0);
        }
        // Below the cap, friend requests are fetched and added asynchronously by getReqFriNum.
        if (msgNum < 99) {
            getReqFriNum();
        }
    }
    
    /**
     * Adds pending friend requests, those with status 0, to msgNum. Skipped when offline. The
     * server call fills friends on a worker thread and the list is read on the UI thread; msgNum
     * 95 plus 7 pending gives 102, shown as 99. A failed call changes nothing.
     */
    private void getReqFriNum() {
        if(!app.isOnlineLogin())
            return;

        if(!ConnectUtil.isNetworkConnected(context))
            return;
        
        List<Personal> friends = new ArrayList<>();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                if (app.getSurveyLogic().getWaitApplyFriendListFromServer(friends, strErr)) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Personal> undelFriends = new ArrayList<>();
                            for (Personal personal : friends) {
                                if (personal.getFriendApplyStatus() == 0) {
                                    undelFriends.add(personal);
                                }
                            }
                            msgNum = msgNum + undelFriends.size();
                            if (msgNum > 99)
                                msgNum = 99;
                            if (msgNum > 0) {
                                
                                tv_msg_num.setVisibility(View.VISIBLE);
                                tv_msg_num.setText(msgNum + "");
                                map_bottom_workcircle_num_tv.setVisibility(View.VISIBLE);
                                map_bottom_workcircle_num_tv.setText(msgNum + "");
                                ShortcutBadger.applyCount(context, msgNum);
                            } else {
                                tv_msg_num.setVisibility(View.INVISIBLE);
                                map_bottom_workcircle_num_tv.setVisibility(View.GONE);
                                ShortcutBadger.applyCount(context, 0);
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 最新任务消息时间晚于本地加载记录时显示任务角标
     */
    private void initLocalDczfMsgData() {
        // Shows the type "6" task badge and stores true under SP_HAS_NEW_BIZ plus the user id when
        // the newest message time is later than the stored load record; otherwise both stay as
        // they are. The server time from refreshTaskNewView is used when positive. Example: record
        // 1000 and newest 1200 show the badge.
        TaskLoadRecord taskLoadRecord = GalleryDbManager.getInstance(context).getTaskLoadRecord("6", strErr);
        long recordTime = 0;
        if (taskLoadRecord != null) {
            recordTime = taskLoadRecord.getTime();
        }
        long realTime = 0;
        if (lastServerDczfMsgTime > 0) {
            realTime = lastServerDczfMsgTime;
        } else {
            PubDef.GwMessage lastDczfMessage = UserDbManager.getInstance(context).getLastDczfMessage(strErr);
            if (lastDczfMessage != null) {
                realTime = StringUtil.getLong(lastDczfMessage.time, 0);
            }
        }
        
        if (realTime > recordTime) {
            map_bottom_task_num_tv.setVisibility(View.VISIBLE);
            SharedPrefrencesUtil.saveData(context, "SP_HAS_NEW_BIZ" + app.getUserID(), "6", true);
        }
    }
    
    /**
     * 刷新任务界面点位通知消息
     */
    public void refreshTaskNewView() {
        // Recomputes the type "6" task badge. Without that task in the gallery database the badge
        // is hidden. Otherwise badge and flag are reset, then set again if the newest local
        // message is later than the load record. If not, offline users fall back to
        // initLocalDczfMsgData, and online users fetch the server's messages from time 0 on a
        // worker thread, save them and keep the newest time before initLocalDczfMsgData runs on
        // the UI thread.
        if (GalleryDbManager.getInstance(context).getTaskBiz("6", strErr) == null) {
            map_bottom_task_num_tv.setVisibility(View.GONE);
            return;
        }
        TaskLoadRecord taskLoadRecord = GalleryDbManager.getInstance(context).getTaskLoadRecord("6", strErr);
        long recordTime = 0;
        if (taskLoadRecord != null) {
            recordTime = taskLoadRecord.getTime();
        }
        long realTime = 0;
        PubDef.GwMessage lastDczfMessage = UserDbManager.getInstance(context).getLastDczfMessage(strErr);
        if (lastDczfMessage != null) {
            realTime = StringUtil.getLong(lastDczfMessage.time, 0);
        }
        // Resetting before the comparison means the badge and flag always end up matching this
        // run's result.
        map_bottom_task_num_tv.setVisibility(View.GONE);
        SharedPrefrencesUtil.saveData(context, "SP_HAS_NEW_BIZ" + app.getUserID(), "6", false);

        if (realTime > recordTime) {
            map_bottom_task_num_tv.setVisibility(View.VISIBLE);
            SharedPrefrencesUtil.saveData(context, "SP_HAS_NEW_BIZ" + app.getUserID(), "6", true);
            
        } else {

            if (!app.isOnlineLogin() || !ConnectUtil.isNetworkConnected(context)) {
                initLocalDczfMsgData();
                return;
            }
            
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    List<PubDef.GwMessage> list = new ArrayList<>();
                    if (app.getSurveyLogic().getBizTaskMessages("6", 0, System.currentTimeMillis(), list, strErr)) {

                        if (CollectionUtil.isNotEmpty(list)) {
                            UserDbManager.getInstance(context).saveTextMessage(list, strErr);

                            // Sorted newest first, so element 0 holds the largest time; an
                            // unparsable time counts as 0.
                            Collections.sort(list, new Comparator<PubDef.GwMessage>() {
                                @Override
                                public int compare(PubDef.GwMessage o1, PubDef.GwMessage o2) {
                                    long time_o1 = StringUtil.getLong(o1.time, 0);
                                    long time_o2 = StringUtil.getLong(o2.time, 0);
                                    if (time_o1 > time_o2) {
                                        return -1;
                                    } else if (time_o1 < time_o2) {
                                        return 1;
                                    }
                                    return 0;
                                }
                            });

                            lastServerDczfMsgTime = StringUtil.getLong(list.get(0).time, 0);

                        }
                    }

                    // Runs whether or not the fetch succeeded, so the badge still falls back to
                    // the last known times.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initLocalDczfMsgData();
                        }
                    });
                }
            });
        }
    }
    
    public void refreshTaskNewView2() {
    }
    
    /**
     * 刷新外业巡查任务提示
     */
    public void refreshConfigTaskNewView() {
        // Shows the configured-task badge when any lower config task has isNewMsg equal to 1 and
        // hides it otherwise, including when there are no such tasks.
        List<LownerConfigInfo> lowerConfigTasks = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if (CollectionUtil.isEmpty(lowerConfigTasks)) {
            bottom_configtask_tv_num.setVisibility(View.GONE);
            return;
        }
        bottom_configtask_tv_num.setVisibility(View.GONE);
        for (LownerConfigInfo lowerConfigInfo:lowerConfigTasks) {
            if(lowerConfigInfo.isNewMsg == 1){
                bottom_configtask_tv_num.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
    
    public void refreshConfigTaskNewView2() {
    }
    
    /**
     * 删除收藏点网络请求
     *
     * @param intPointBean
     */
    private void delInterestPointNet(final InterestBean.InterestPointBean intPointBean) {
        // Deletes a point on the server first, passing its id as the ids query parameter. Any
        // successful reply, whatever its body, leads to the local delete, the
        // com.interest.data_change broadcast that redraws the layer, and removal from the popup's
        // flat list. On error the dialog closes and the error message, or a fallback text, is
        // toasted.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.setMessage("请稍后...");
        mProgressDialog.show();
        String url = "/interestPoint/deleteInterestPoint.action?ids="
                + intPointBean.getPointId();
        
        RxHttpClient.getInstance().request(app.getSurveyLogic().getUrlPrefix(), url).compose(RxJavaUtil.transformerToMain()).subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // 取消指示器
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                
                // A local delete failure after a server success only shows strErr; the layer and
                // list are left unchanged.
                boolean isDeleted = InterestPointDbManager.getInstance(context).deleteInterestPoint(intPointBean, strErr);
                if (isDeleted) {
                    Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                    //通知收藏点数据变化
                    context.sendBroadcast(new Intent("com.interest.data_change"));
                    // The flat list belongs to the most recently opened full popup; the group list
                    // is not refreshed here.
                    if (adapter != null) {
                        List<InterestBean.InterestPointBean> interestPointBeans = adapter.getDatas();
                        if (interestPointBeans.contains(intPointBean)) {
                            interestPointBeans.remove(intPointBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    
                } else {
                    Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
                }
                
                
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                String errMsg = throwable.getMessage();
                Toast.makeText(context, errMsg == null ? "删除失败！" : errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Loads the task layers chosen for the map. The saved choice is used only when it parses to a
     * list of at most one entry; otherwise, or when it is empty or unparsable, a single entry is
     * rebuilt from the first usable task in the database and saved, and the method calls itself to
     * load it. Loading hands the JSON to LayerTaskUtil.transform, which fills taskLayerBeen and
     * sets the tap callback, and then updates the popup list.
     */
    public void refreshTaskLayer() {

        //从本地获取任务图层数据
        String json = SharedPrefrencesUtil.getJsonBeen(context, "task_layer_filename", "task_layer_key", "");
        try {
            List<TaskNameBean> taskNameBeans = JSON.parseArray(json, TaskNameBean.class);
            // Example: a saved list of two names is discarded and replaced by a one-entry list
            // built below.
            if (taskNameBeans.size() != 0 && taskNameBeans.size() > 1) {
                json = null;
            }
        } catch (Exception e) {
            json = null;
            e.printStackTrace();
        }

        if (json == null || json.equals("")) {
            //从本地获取任务名数据
            List<TaskBiz> taskBizList = new ArrayList<>();

            // A failed task query shows strErr and loads nothing.
            if (!GalleryDbManager.getInstance(context).getTaskBizList(taskBizList, strErr)) {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            //过滤任务
            List<TaskBiz> filteredTaskBizList = new ArrayList<>();
            for (TaskBiz taskBiz : taskBizList) {
                // Task "1" is skipped when it has no items; every other task is kept.
                if ("1".equals(taskBiz.getId()) && taskBiz.getNumAll() == 0) {
                    continue;
                }
                filteredTaskBizList.add(taskBiz);
            }
            if (filteredTaskBizList.size() != 0) {
                List<TaskNameBean> list = new ArrayList<>();
                list.add(new TaskNameBean(false, filteredTaskBizList.get(0).getName(), filteredTaskBizList.get(0).getId(), filteredTaskBizList.get(0).getType()));
                // Saves a one-entry list for the first remaining task; the recursive call then
                // reads exactly one entry and takes the loading branch. When no task remains
                // nothing is loaded.
                SharedPrefrencesUtil.saveBeen(context, "task_layer_filename", "task_layer_key", list);
                refreshTaskLayer();
            }

        } else {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Loading...");
            }
            mProgressDialog.show();
            {
                Observable.just(json).map(new Function<String, List<TaskLayerBean>>() {
                    @Override
                    public List<TaskLayerBean> apply(String s) throws Exception {
                        List<TaskNameBean> taskNameBeanList = JSON.parseArray(s, TaskNameBean.class);

                        // transform fills taskLayerBeen in place and returns false on failure,
                        // which becomes an exception shown by the error consumer. The no-argument
                        // onClick reads jsonBeanList, the list passed to transform: empty does
                        // nothing, one entry opens its detail, several open chooseTaskTb. The
                        // three-argument onClick opens a detail directly.
                        boolean success = LayerTaskUtil.getInstance(context, m_MapView).transform(taskLayerBeen, taskNameBeanList, jsonBeanList, new LayerTaskUtil.onTbClickListener() {
                            @Override
                            public void onClick() {
                                if (CollectionUtil.isEmpty(jsonBeanList)) {
                                    return;
                                }
                                if (jsonBeanList.size() == 1) {
                                    LayerTaskUtil.TaskLayerJsonBean taskLayerJsonBean = jsonBeanList.get(0);
                                    showTaskTbDetail(taskLayerJsonBean.getBizId(), taskLayerJsonBean.getPrjId(), taskLayerJsonBean.getGalleryId());
                                } else {
                                    chooseTaskTb();
                                }
                            }

                            @Override
                            public void onClick(String bizId, String prjId, String galleryId) {
                                MapMgr.this.showTaskTbDetail(bizId, prjId, galleryId);
                            }
                        });
                        if (!success) {
                            throw new Exception(strErr.toString());
                        }
                        return taskLayerBeen;
                    }
                }).compose(RxJavaUtil.transformerToMain()).subscribe(new io.reactivex.functions.Consumer<List<TaskLayerBean>>() {
                    @Override
                    public void accept(List<TaskLayerBean> taskLayerBeen) throws Exception {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // Pushes the field list to the newest popup's adapter; the value emitted
                        // by the map step is the same list.
                        if (taskLayerAdapter != null) {
                            taskLayerAdapter.setDatas(MapMgr.this.taskLayerBeen);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
    
    // 移除指定名称的任务图层
    public void taskLayerReciverRefresh(String taskLayerName) {
        // Removes the task layer with the given name. The loop keeps the last bean with that name;
        // if it was open its three layers leave the map before the bean leaves the list. A null
        // name or no match changes nothing.
        if (taskLayerName == null) {
            return;
        }
        if (taskLayerBeen != null) {
            TaskLayerBean removeBean = null;
            boolean isExist = false;
            for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                if (taskLayerBean.getTaskLayerName().equals(taskLayerName)) {
                    removeBean = taskLayerBean;
                    isExist = true;
                }
            }
            if (isExist && removeBean != null) {
                if (removeBean.isOpen()) {
                    m_MapView.getLayers().remove(removeBean.getTextLayer());
                    m_MapView.getLayers().remove(removeBean.getVectorLayer());
                    m_MapView.getLayers().remove(removeBean.getLineLayer());
                }
                taskLayerBeen.remove(removeBean);
                // When the removed bean was open and the popup adapter exists, the first remaining
                // bean with the same name takes over the open flag before the list is redrawn.
                if (removeBean.isOpen() && taskLayerAdapter != null) {
                    for (int i = 0; i < taskLayerBeen.size(); i++) {
                        if (taskLayerBeen.get(i).getTaskLayerName().equals(removeBean.getTaskLayerName())) {
                            taskLayerBeen.get(i).setOpen(true);
                            break;
                        }
                    }
                    taskLayerAdapter.setDatas(taskLayerBeen);
                }
            }
        }
    }
    
    /**
     * Lets the user pick one of several tapped features; the choice opens its detail, and closing
     * the dialog in any way clears jsonBeanList for the next tap. The height ratio is 0.22 for
     * exactly two entries and 0.27 otherwise.
     */
    private void chooseTaskTb() {
        TaskTbClickSelectDialog selectDialog = new TaskTbClickSelectDialog(context, jsonBeanList);
        selectDialog.setOnChoiceDialogListener(new TaskTbClickSelectDialog.OnChoiceDialogListener() {
            @Override
            public void choice(LayerTaskUtil.TaskLayerJsonBean taskLayerJsonBean) {
                showTaskTbDetail(taskLayerJsonBean.getBizId(), taskLayerJsonBean.getPrjId(), taskLayerJsonBean.getGalleryId());
            }
        });
        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                jsonBeanList.clear();
            }
        });
        selectDialog.show();
        double ratio = 0.22;
        if (jsonBeanList.size() != 2) {
            ratio = 0.27;
        }
        selectDialog.setWH(0.85, ratio);
    }
    
    /**
     * Opens the detail view for a tapped task feature by business id. Null means a gallery record
     * shown as biz "1"; "2", "3", "5" and "6" load feature and project by prjId into their own
     * bean types; "4" uses the Czjc queries with the bean types of "3"; any other id is treated as
     * a configured task. On success any open panel is hidden, the detail layout shown and every
     * open task layer hidden.
     */
    private void showTaskTbDetail(String bizId, String prjId, String galleryId) {
        if (bizId == null) {
            Gallery gallery = new Gallery();
            if (GalleryDbManager.getInstance(context).getGallery(galleryId, gallery, strErr)
                    && !TextUtils.isEmpty(gallery.getId())) {

                TaskPrj taskPrj = new TaskPrj();

                // The gallery case passes a bare TaskPrj whose only set field is bizId "1".
                taskPrj.setBizId("1");
                if (activity.layoutMgr.isPanelShowing()) {
                    activity.layoutMgr.getPanelMgr().hiddenLayout();
                }
                activity.layoutMgr.getTaskTbDetailMgr().showLayout(taskPrj, gallery);
                // Open task layers are hidden while the detail shows; showMap or onMapMoved
                // recompute their visibility later.
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                        if (taskLayerBean.isOpen()) {
                            taskLayerBean.getTextLayer().setVisible(false);
                            taskLayerBean.getLineLayer().setVisible(false);
                            taskLayerBean.getVectorLayer().setVisible(false);
                        }
                    }
                }
            }
        } else if (bizId.equals("3")) {
            TaskXcJgPrj taskXcJgPrj = new TaskXcJgPrj();
            TaskXcJgTb taskXcJgTb = new TaskXcJgTb();
            // Both lookups use prjId, and the detail opens only when both succeed; otherwise
            // strErr is toasted.
            boolean tbSuccess = GalleryDbManager.getInstance(context).getTaskTb(prjId, taskXcJgTb, strErr);
            boolean projectSuccess = GalleryDbManager.getInstance(context).getTaskPrj(prjId, taskXcJgPrj, strErr);
            if (tbSuccess && projectSuccess) {
                if (activity.layoutMgr.isPanelShowing()) {
                    activity.layoutMgr.getPanelMgr().hiddenLayout();
                }
                ((MainActivity) context).layoutMgr.getTaskTbDetailMgr().showLayout(taskXcJgPrj, taskXcJgTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                        if (taskLayerBean.isOpen()) {
                            taskLayerBean.getTextLayer().setVisible(false);
                            taskLayerBean.getLineLayer().setVisible(false);
                            taskLayerBean.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (bizId.equals("4")) {
            // Same flow as "3", but through getCzjcTb and getCzjcPrj.
            TaskXcJgPrj taskXcJgPrj = new TaskXcJgPrj();
            TaskXcJgTb taskXcJgTb = new TaskXcJgTb();
            boolean tbSuccess = GalleryDbManager.getInstance(context).getCzjcTb(prjId, taskXcJgTb, strErr);
            boolean projectSuccess = GalleryDbManager.getInstance(context).getCzjcPrj(prjId, taskXcJgPrj, strErr);
            if (tbSuccess && projectSuccess) {
                if (activity.layoutMgr.isPanelShowing()) {
                    activity.layoutMgr.getPanelMgr().hiddenLayout();
                }
                ((MainActivity) context).layoutMgr.getTaskTbDetailMgr().showLayout(taskXcJgPrj, taskXcJgTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                        if (taskLayerBean.isOpen()) {
                            taskLayerBean.getTextLayer().setVisible(false);
                            taskLayerBean.getLineLayer().setVisible(false);
                            taskLayerBean.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (bizId.equals("2")) {
            // Same flow with the Wjbs bean types.
            TaskWjbsPrj taskWjbsPrj = new TaskWjbsPrj();
            TaskWjbsTb taskWjbsTb = new TaskWjbsTb();
            boolean tbSuccess = GalleryDbManager.getInstance(context).getTaskTb(prjId, taskWjbsTb, strErr);
            boolean projectSuccess = GalleryDbManager.getInstance(context).getTaskPrj(prjId, taskWjbsPrj, strErr);
            if (tbSuccess && projectSuccess) {
                if (activity.layoutMgr.isPanelShowing()) {
                    activity.layoutMgr.getPanelMgr().hiddenLayout();
                }
                ((MainActivity) context).layoutMgr.getTaskTbDetailMgr().showLayout(taskWjbsPrj, taskWjbsTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                        if (taskLayerBean.isOpen()) {
                            taskLayerBean.getTextLayer().setVisible(false);
                            taskLayerBean.getLineLayer().setVisible(false);
                            taskLayerBean.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (bizId.equals("5")) {
            // Same flow with the Xfjb bean types.
            TaskXfjbPrj taskXfjbPrj = new TaskXfjbPrj();
            TaskXfjbTb taskXfjbTb = new TaskXfjbTb();
            boolean tbSuccess = GalleryDbManager.getInstance(context).getTaskTb(prjId, taskXfjbTb, strErr);
            boolean projectSuccess = GalleryDbManager.getInstance(context).getTaskPrj(prjId, taskXfjbPrj, strErr);
            if (tbSuccess && projectSuccess) {
                if (activity.layoutMgr.isPanelShowing()) {
                    activity.layoutMgr.getPanelMgr().hiddenLayout();
                }
                ((MainActivity) context).layoutMgr.getTaskTbDetailMgr().showLayout(taskXfjbPrj, taskXfjbTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                        if (taskLayerBean.isOpen()) {
                            taskLayerBean.getTextLayer().setVisible(false);
                            taskLayerBean.getLineLayer().setVisible(false);
                            taskLayerBean.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (bizId.equals("6")) {
            // Same flow with the Dczf bean types.
            TaskDczfPrj taskDczfPrj = new TaskDczfPrj();
            TaskDczfTb taskDczfTb = new TaskDczfTb();
            boolean tbSuccess = GalleryDbManager.getInstance(context).getTaskTb(prjId, taskDczfTb, strErr);
            boolean projectSuccess = GalleryDbManager.getInstance(context).getTaskPrj(prjId, taskDczfPrj, strErr);
            if (tbSuccess && projectSuccess) {
                if (activity.layoutMgr.isPanelShowing()) {
                    activity.layoutMgr.getPanelMgr().hiddenLayout();
                }
                ((MainActivity) context).layoutMgr.getTaskTbDetailMgr().showLayout(taskDczfPrj, taskDczfTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                        if (taskLayerBean.isOpen()) {
                            taskLayerBean.getTextLayer().setVisible(false);
                            taskLayerBean.getLineLayer().setVisible(false);
                            taskLayerBean.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Configured tasks: the task's local database is parsed, the key the map iteration
            // yields last is taken as the task table, and the rows whose f_id equals galleryId are
            // read; the first row is shown. Nothing happens when the task, the table or a matching
            // row is missing.
            LownerConfigInfo lownerConfigInfo = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(bizId);
            if (lownerConfigInfo != null) {
                Map infos = ParserConfigTaskManager.getInstance().getConfigInfos(lownerConfigInfo.locaDbpath);
                Set taskInfos = infos.keySet();
                ConfigTaskInfo taskInfo = null;
                for (Object info : taskInfos) {
                    taskInfo = (ConfigTaskInfo) info;
                }
                // galleryId is embedded in the SQL with each single quote doubled, so a'b becomes
                // 'a''b'.
                List<ConfigTaskTuban> tubanList = taskInfo == null ? null : ConfigTaskDataManagerFactory.getConfigTaskDataManager(context, lownerConfigInfo.locaDbpath, taskInfo.f_tablename, (List) infos.get(taskInfo))
                        .selectDatas("select * from " + taskInfo.f_tablename + " where f_id  =  '" + String.valueOf(galleryId).replace("'", "''") + "'", strErr);
                if (taskInfo != null && CollectionUtil.isNotEmpty(tubanList)) {
    
                    if (activity.layoutMgr.isPanelShowing()) {
                        activity.layoutMgr.getPanelMgr().hiddenLayout();
                    }
                    ((MainActivity) context).layoutMgr.getConfigTaskDetailMgr().showLayout(taskInfo,tubanList.get(0), false, false);
                    if (taskLayerBeen != null) {
                        for (TaskLayerBean taskLayerBean : taskLayerBeen) {
                            if (taskLayerBean.isOpen()) {
                                taskLayerBean.getTextLayer().setVisible(false);
                                taskLayerBean.getLineLayer().setVisible(false);
                                taskLayerBean.getVectorLayer().setVisible(false);
                            }
                        }
                    }
                }
            }
        }
        
        // Cleared on every path so the next tap starts from an empty feature list.
        jsonBeanList.clear();
    }
    
    // 新增云查询，关闭其他页面后打开查询界面
    public void addNewCloudQuery(String type) {
        // Public variant that takes the query type as a string; besides the checks and closing
        // steps of the private version, it also hides the panel when one exists.
        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return;
        }
        
        if(!ConnectUtil.isNetworkConnected(context)){
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getPoiResultMgr().isVisible()){
            ((MainActivity) context).layoutMgr.getPoiResultMgr().backBtnClick();
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getSearchMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getSearchMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getInterestPointMgr().isInStack()){
            ((MainActivity) context).layoutMgr.getInterestPointMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getStackLayoutMgr().isLayoutInStack()){
            ((MainActivity) context).layoutMgr.getStackLayoutMgr().backBtnClick();
        }
        if(((MainActivity)context).layoutMgr.getPanelMgr() != null){
            ((MainActivity) context).layoutMgr.getPanelMgr().hiddenLayout();
        }
        
        ((MainActivity) context).layoutMgr.getCloudQueryMgr().showLayout();
        ((MainActivity) context).layoutMgr.getCloudQueryMgr().setData(type, 1);
    }
    
    // 注销广播
    public void unregisterReceiver() {
        // Unregisters each receiver still held and nulls its field, so a second call does nothing;
        // it pairs with initBroadcast, and the receivers stay registered on the context until it
        // runs.
        if (mRegionChangeBroadcast != null) {
            context.unregisterReceiver(mRegionChangeBroadcast);
            mRegionChangeBroadcast = null;
        }
        if (interestReceiver != null) {
            context.unregisterReceiver(interestReceiver);
            interestReceiver = null;
        }
        if (mUserImgUpdateReceiver != null) {
            context.unregisterReceiver(mUserImgUpdateReceiver);
            mUserImgUpdateReceiver = null;
        }
        if (offlineMapChangeBroadcast != null) {
            context.unregisterReceiver(offlineMapChangeBroadcast);
            offlineMapChangeBroadcast = null;
        }
        if (mDczfMsgBroadcastReceiver != null) {
            context.unregisterReceiver(mDczfMsgBroadcastReceiver);
            mDczfMsgBroadcastReceiver = null;
        }
        if (configTaskReceiver != null) {
            context.unregisterReceiver(configTaskReceiver);
            configTaskReceiver = null;
        }
    }

}
