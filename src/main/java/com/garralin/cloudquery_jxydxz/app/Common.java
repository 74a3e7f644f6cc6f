/*
 * Central holder of app-wide constants and small static helpers: map tile URL templates, broadcast
 * action strings, media count limits, distance and time thresholds, and user-facing error texts.
 * It also has lookups that turn land-use names, draw indices and code pairs into colors or
 * resource ids. A few helpers read shared preferences through the Context they are given to answer
 * questions about the logged-in user. Three private static fields hold the current, previous-level
 * and pending-delete mission media, so separate callers can pass them along through paired getters
 * and setters. The two color tables are built lazily on first use from that call's Context and
 * reused afterwards.
 */
package com.garralin.cloudquery_jxydxz.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.wyjz.bean.MissionMedia;
import com.garralin.cloudquery_jxydxz.wyjz.bean.Task;
import com.garralin.mobile.core.MapPos;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Common {

    // 调试日志消息
    public static final boolean IS_OPEN_LOG = false;
    public static final boolean IS_CHANGE_VERSION = false;
    // 是否使用定位cell的方式
    public static boolean IS_LOCATE_BY_CELL = true;
    // 离线数据信息对应SharedPrefrencesUtil存储文件
    public static final String SP_NAME = "user";
    // 当前登录用户
    public static String SP_USERID = "";
    // SharedPrefrencesUtil存储 登录时有无新任务
    public static final String SP_HAS_NEW_BIZ = "SP_HAS_NEW_BIZ";
    // 北京（墨卡托坐标）
    public static final MapPos bjMapPos_Mercator = new MapPos(12956554.372173242, 4852413.45415569);
    public static final float MAPVIEW_DPI_SCALE = 0.75f;
    public static final String TASK_LAYER_FILENAME = "task_layer_filename";
    public static final int CONFIG_FILTER_MAX_COUNT = 4;
    public static final String TASK_LAYER_KEY = "task_layer_key";
    /**
     * Evaluates to 1,200,000, which is twenty minutes when read as milliseconds.
     */
    public static final int EXIT_APP_TIME = 20 * 60 * 1000;
    public static final String BROADCAST_NEW_MSG = "new.msg";//消息更新推送消息
    public static final String BROADCAST_CHAT_BACK = "chat.back";//聊天的回执消息
    public static final String BROADCAST_CLOUD_CALL = "cloud.call";
    public static final String BROADCAST_TASK_ADD = "task.add";
    public static final String BROADCAST_TASK_DELETE = "task.delete";
    public static final String BROADCAST_TASK_CHANGE = "task.change";
    public static final String BROADCAST_USER_IMG_UPDATE = "user.img.update";
    public static final String BROADCAST_NEW_MSG_DCZF = "new.msg.dczf";
    public static final int TASK_LAYER_RECIVER = 95271;
    public static final String TASK_LAYER_RECIVER_STR = "TASK_LAYER_RECIVER_STR";
    // GoogleMap
    public static final String Url_Google_Street = "http://mt0.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";
    public static final String Url_Google_Street1 = "http://mt1.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";
    public static final String Url_Google_Street2 = "http://mt2.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";
    public static final String Url_Google_Street3 = "http://mt3.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";
    // satellite
    public static final String Url_Google_Img = "http://mt0.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";
    public static final String Url_Google_Img1 = "http://mt1.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";
    public static final String Url_Google_Img2 = "http://mt2.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";
    public static final String Url_Google_Img3 = "http://mt3.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";

    // 天地图

    public static final String KEY_TIANDITU = "YOUR_TIANDITU_KEY";
    public static final String KEY_UAV = "YOUR_UAV_KEY";
    // 卫星
    public static final String Url_Satellite_Mercator = String.format(Locale.getDefault(), "https://t0.tianditu.gov.cn/DataServer?T=img_w&x={x}&y={y}&l={z}&tk=%s", KEY_TIANDITU);
    // 卫星标注
    public static final String Url_Satellite_Label_Mercator = String.format(Locale.getDefault(), "https://t1.tianditu.gov.cn/DataServer?T=cia_w&x={x}&y={y}&l={z}&tk=%s", KEY_TIANDITU);
    // 街道
    public static final String Url_Street_Mercator = String.format(Locale.getDefault(), "https://t2.tianditu.gov.cn/DataServer?T=vec_w&x={x}&y={y}&l={z}&tk=%s", KEY_TIANDITU);
    // 街道标注
    public static final String Url_Street_Lable_Mercator = String.format(Locale.getDefault(), "https://t3.tianditu.gov.cn/DataServer?T=cva_w&x={x}&y={y}&l={z}&tk=%s", KEY_TIANDITU);

    // wgs84
    public static final String Url_Satellite_Wgs84 = String.format(Locale.getDefault(), "https://t0.tianditu.gov.cn/DataServer?T=img_c&x={x}&y={y}&l={z}&tk=%s", KEY_TIANDITU);
    public static final String Url_Satellite_Label_Wgs84= String.format(Locale.getDefault(), "https://t1.tianditu.gov.cn/DataServer?T=cia_c&x={x}&y={y}&l={z}&tk=%s", KEY_TIANDITU);
    public static final String Url_Street_Wgs84 = String.format(Locale.getDefault(), "https://t2.tianditu.gov.cn/DataServer?T=vec_c&x={x}&y={y}&l={z}&tk=%s", KEY_TIANDITU);
    public static final String Url_Street_Lable_Wgs84 = String.format(Locale.getDefault(), "https://t3.tianditu.gov.cn/DataServer?T=cva_c&x={x}&y={y}&l={z}&tk=%s", KEY_TIANDITU);

    /**
     * 1 * 60 * 1000 = 60,000, one minute in milliseconds, as the trailing comment states.
     */
    public static final int GET_MESSAGE_INTERVAL = 1 * 60 * 1000;// 1分钟检查未读消息
    public static final int ON_LINE_INTERVAL = 1 * 60 * 1000;// 1分钟检查update在线状态
    //拍摄时间
    public static final String STR_TEMPORAL = "拍摄时间";
    public static final String STR_IMAGE_SOURCE = "卫星";
    /**
     * DrawInex values are shared codes: 1001 and 1002 drive getBzStr, 1001 to 1005 are the inputs
     * of getXSXG, and 2002 to 2004 select drawables in the two draw helpers. Note the 2x names map
     * to 2001 to 2004, not 2021 to 2024.
     */
    public static final int DrawInex_1 = 1001;
    public static final int DrawInex_2 = 1002;
    public static final int DrawInex_3 = 1003;
    public static final int DrawInex_4 = 1004;
    public static final int DrawInex_5 = 1005;
    public static final int DrawInex_6 = 1006;
    public static final int DrawInex_7 = 1007;
    public static final int DrawInex_8 = 1008;
    public static final int DrawInex_9 = 1009;
    public static final int DrawInex_10 = 1010;
    public static final int DrawInex_21 = 2001;
    public static final int DrawInex_22 = 2002;
    public static final int DrawInex_23 = 2003;
    public static final int DrawInex_24 = 2004;

    /**
     * Holds the same value, 1001, as DrawInex_1, so an int alone cannot tell them apart.
     */
    public static final int ID_APP_USER = 1001;

    /**
     * VIDEO_MAX_NUM is also the fallback limit that maxMediaNum returns for any media type other
     * than 1.
     */
    public static final int VIDEO_MAX_NUM = 9;
    public static final int GDZLDJ_PHOTO_MAX_NUM = 15;//固定资料登记最大数量
    public static final int GDZLDJ_VIDEO_MAX_NUM = 15;//固定资料登记视频最大数量
    public static final int GDZLDJ_PHOTO_VIDEO_MIN_NUM =1;//固定资料登记最小数量
    public static final int ZJD_PHOTO_VIDEO_MAX_NUM =399;
    public static final int PHOTO_MAX_NUM = 20;
    public static final int PHOTO_FEATURE_MAX_NUM = 5;
    public static final int PHOTO_FEATURE_MIN_NUM = 1;
    public static final int PHOTO_FAR_MAX_NUM = 6;
    public static final int PHOTO_FAR_MIN_NUM = 1;
    public static final int PHOTO_NEAR_MAX_NUM = 9;
    public static final int PHOTO_NEAR_MIN_NUM = 1;
    public static final int QUESTION_PHOTO_MAX_NUM = 6;//问卷上传问题图片最大数量
    public static final int BACKUP_MAX_NUM = 3;
    public static final int ANSWER_PHOTO_MAX_NUM = 6;//问卷上传答案图片最大数量
    public static final int SCAN_MAX_NUM = 9;
    /**
     * 3 * 1024 * 4 = 12,288.
     */
    public static final int MIN_VALID_CLOUD_IMAGE_SIZE = 3 * 1024 * 4;//最小合法的云端影像大小


    public static final int MAX_PIC_SIZE_GALLERY = 1024;//上传至图库的照片宽高长度
    public static final int MAX_PIC_SIZE_WY = 200;
    public static final int MAX_VIDEO_LENGTH_GALLERY = 15500;
    public static final int MAX_VIDEO_LENGTH_WY = 15500;

    public static final String IP_VERSION = "2";
    /**
     * Mutable defaults; other code may overwrite the area code, product id, version label and
     * cloud tag after startup.
     */
    public static String AREACODE = "360000";  // 默认测试省 行政区代码
    public static String PRODUCT_ID = "landwork-jxdcy-cs";
    public static String VERSION_BETA = "版本：Beta V";  // 默认版本号
    public static String CLOUD_TAG = "";
    public static final String PRODUCT_ID_CESHI = "landwork-jxdcy-cs";
    public static final String PRODUCT_ID_ZHENGSHI = "jxdcy-gz";
    public static final int COMPRESS_QUALITY_NORMAL = 100;//原图压缩质量，值越大越清晰
    public static final int COMPRESS_QUALITY_THUMB = 100;//缩略图压缩质量，值越大越清晰
    public static final int INSAMPLESIZE_NORMAL = 1;//压缩的比例，值越大越小，越小越清晰
    public static final int INSAMPLESIZE_THUMB = 2;//缩略图压缩的比例，值越大越小，越小越清晰
    public static final int SAVE_TIME_LENGTH = 365;//任务保留周期（天）

    /**
     * Shared handover slot; the setter stores the reference as given and the getter returns it, so
     * both sides see the same object.
     */
    private static MissionMedia missionMedia = null;
    // 前一级的媒体列表
    private static List<MissionMedia> missionMedias = new ArrayList<>();
    private static MissionMedia delMedia = null;//待删除的目标对象

    /**
     * Distance limits are in metres and LOCATE_VALID_LENGTH is 60,000, one minute in milliseconds,
     * per the trailing comments.
     */
    public static final int MAX_VALID_DISTANCE = 500;//最大合法距离：500米
    public static final int MAX_VALID_LOC_ACCURACY = 200;//正常数据的最大精度差值
    public static final int LOCATE_VALID_LENGTH = 60 * 1000;//定位有效时长：1分钟
    public static final int MAX_VALID_PICTOLOC_DIST = 1000;//拍摄照片时允许的最大偏移：1000米
    public static final int CHECK_INVENTED_DISTANCE = 10000;
    /**
     * Not initialised, so it defaults to false until other code sets it.
     */
    public static boolean IS_RED_BG;//ActionBar背景色为红色
    public static final boolean IS_WGS84 = false;//是否使用wgs84
    public static final boolean IS_AFTER_MSG_REFORM = true;//消息改造之后
    public static final boolean IS_PHOTO_SHOW_SHAPE = true;
    public static final boolean IS_UPLOAD_TO_OBS = true;

    public static final String ERROR_NO_CONNECT = "当前网络连接不可用，请打开网络后再重试！";//错误提示，无网络
    public static final String ERROR_OFFLINE = "离线登录状态，不支持使用该功能!";//错误提示，离线登录
    public static final String ERROR_SYSTEM_MAINTENANCE = "系统维护中，部分功能暂停使用";//错误提示，系统维护
    /**
     * An int code paired with the maintenance message above.
     */
    public static final int ERROR_SYSTEM_MAINTENANCE_CODE = 404;
    public static final String ERROR_NET_LOW="网络连接较慢";

    // 无人机相关
    public static final String TASK_TB_CLICK_KEY = "GRALLER_KEY";//点击tb出现详情按钮时候传递值的key
    public static final String TASK_TB_CLICK_PRJ_ID = "PRJ_ID";//点击tb出现详情按钮时候传递值的key,项目id
    public static final String TASK_TB_CLICK_BIZ_ID = "BIZ_ID";//点击tb出现详情按钮时候传递值的key,业务id
    public static final String BROADCAST_CURRENT_BIZ_CHANGE = "current.biz.change";//当前页面作业状态变更传递广播
    public static final String BROADCAST_NEW_MSG_CONFIG="new.msg.config";//删除配置的消息：推送删除
    public static final String BROADCAST_NEW_MSG_PUSH="new.msg.push";//添加消息的消息：推送添加
    public static final String BROADCAST_REVOKE_MSG_PUSH="revoke.msg.push";//转发、撤回的消息：推送添加
    public static final String BROADCAST_CLIENTID= "getui.clientId";//获取个推的clientID并注册

    /**
     * style is a ProgressDialog style constant. A null dialog is ignored. The dialog cannot be
     * cancelled by the user, so the caller must dismiss it.
     */
    public static void SetProgressDialog(ProgressDialog progressDialog, int style) {
        if (progressDialog != null) {
            progressDialog.setProgressStyle(style);
            progressDialog.setTitle("加载中");
            progressDialog.setMessage("请等待......");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * 初始密码
     */
    public static final String[] INITIAL_PWDS = {"123456", "YOUR_INITIAL_PASSWORD_1", "YOUR_INITIAL_PASSWORD_2"};

    public static int getAssetsColor(Context context, String tag) {
        // Only the nine exact tag strings get their own color; comparison is exact, and tag must
        // be non-null because equals is called on it.
        if (tag.equals("农用地")) {
            return context.getResources().getColor(R.color.assets_nyd);
        }
        if (tag.equals("建设用地")) {
            return context.getResources().getColor(R.color.assets_jsyd);
        }
        if (tag.equals("未利用地")) {
            return context.getResources().getColor(R.color.assets_wlyd);
        }
        if (tag.equals("乔木林地")) {
            return context.getResources().getColor(R.color.assets_qmld);
        }
        if (tag.equals("灌木林地")) {
            return context.getResources().getColor(R.color.assets_gmld);
        }
        if (tag.equals("竹林地")) {
            return context.getResources().getColor(R.color.assets_zld);
        }
        if (tag.equals("其他林地")) {
            return context.getResources().getColor(R.color.assets_qtld);
        }
        if (tag.equals("其他草地")) {
            return context.getResources().getColor(R.color.assets_qtcd);
        }
        if (tag.equals("内陆滩涂")) {
            return context.getResources().getColor(R.color.assets_nltt);
        }

        // Any other tag falls back to the first chart color, the same default that getColor uses.
        return context.getResources().getColor(R.color.assets_chart_01);
    }

    /**
     * 获取图标颜色
     */
    private static Map<String, Integer> nameToColor = null;

    public static int getColor(Context context, String type) {
        // Fetched on every call, even when the map gives a match, so the fallback is always ready.
        int color = context.getResources().getColor(R.color.assets_chart_01);

        // The map is filled once, on the first call, with colors read from that call's Context;
        // later calls reuse it.
        if (nameToColor == null) {
            nameToColor = new HashMap<String, Integer>();
            nameToColor.put("水田_011", context.getResources().getColor(2131100027));
            nameToColor.put("水浇地_012", context.getResources().getColor(2131100026));
            nameToColor.put("旱地_013", context.getResources().getColor(2131100019));
            nameToColor.put("果园_021", context.getResources().getColor(2131100023));
            nameToColor.put("茶园_022", context.getResources().getColor(2131100039));
            nameToColor.put("其它园地_023", context.getResources().getColor(2131100011));
            nameToColor.put("有林地_031", context.getResources().getColor(2131100020));
            nameToColor.put("灌木林地_032", context.getResources().getColor(2131100035));
            nameToColor.put("其他林地_033", context.getResources().getColor(2131100009));
            nameToColor.put("天然牧草地_041", context.getResources().getColor(2131100017));
            nameToColor.put("人工牧草地_042", context.getResources().getColor(2131100007));
            nameToColor.put("其他草地_043", context.getResources().getColor(2131100010));
            nameToColor.put("铁路用地_101", context.getResources().getColor(2131100043));
            nameToColor.put("公路用地_102", context.getResources().getColor(2131100008));
            nameToColor.put("农村道路_104", context.getResources().getColor(2131100013));
            nameToColor.put("机场用地_105", context.getResources().getColor(2131100021));
            nameToColor.put("港口码头用地_106", context.getResources().getColor(2131100033));
            nameToColor.put("管道运输用地_107", context.getResources().getColor(2131100038));
            nameToColor.put("河流水面_111", context.getResources().getColor(2131100030));
            nameToColor.put("湖泊水面_112", context.getResources().getColor(2131100034));
            nameToColor.put("水库水面_113", context.getResources().getColor(2131100025));
            nameToColor.put("坑塘水面_114", context.getResources().getColor(2131100015));
            nameToColor.put("沿海滩涂_115", context.getResources().getColor(2131100032));
            nameToColor.put("内陆滩涂_116", context.getResources().getColor(2131100012));
            nameToColor.put("沟渠_117", context.getResources().getColor(2131100029));
            nameToColor.put("水工建筑用地_118", context.getResources().getColor(2131100024));
            nameToColor.put("冰川及永久积雪_119", context.getResources().getColor(2131100014));
            nameToColor.put("设施农用地_122", context.getResources().getColor(2131100041));
            nameToColor.put("田坎_123", context.getResources().getColor(2131100036));
            nameToColor.put("盐碱地_124", context.getResources().getColor(2131100037));
            nameToColor.put("沼泽地_125", context.getResources().getColor(2131100031));
            nameToColor.put("沙地_126", context.getResources().getColor(2131100028));
            nameToColor.put("裸地_127", context.getResources().getColor(2131100040));
            nameToColor.put("城市_201", context.getResources().getColor(2131100016));
            nameToColor.put("建制镇_202", context.getResources().getColor(2131100018));
            nameToColor.put("村庄_203", context.getResources().getColor(2131100022));
            nameToColor.put("采矿用地_204", context.getResources().getColor(2131100042));
            nameToColor.put("风景名胜及特殊用地_205", context.getResources().getColor(2131100044));
        }

        // Matching uses only the name before the underscore and tests whether type contains it
        // anywhere, so 河流水面 matches key 河流水面_111 and so does any longer text containing it. Keys
        // are tried in HashMap iteration order and the first hit is returned; the numeric part
        // after the underscore is never compared. A null type throws.
        for (String name : nameToColor.keySet()) {
            if (type.contains(name.split("_")[0])) {
                return nameToColor.get(name);
            }
        }

        return color;
    }

    private static int[] colors;

    public static int[] getColors(Context context, int count) {
        // Built once with 34 chart colors and cached for every later call.
        if (colors == null) {
            colors = new int[]{
                    context.getResources().getColor(R.color.assets_chart_01),
                    context.getResources().getColor(R.color.assets_chart_02),
                    context.getResources().getColor(R.color.assets_chart_03),
                    context.getResources().getColor(R.color.assets_chart_04),
                    context.getResources().getColor(R.color.assets_chart_05),
                    context.getResources().getColor(R.color.assets_chart_06),
                    context.getResources().getColor(R.color.assets_chart_07),
                    context.getResources().getColor(R.color.assets_chart_08),
                    context.getResources().getColor(R.color.assets_chart_09),
                    context.getResources().getColor(R.color.assets_chart_10),
                    context.getResources().getColor(R.color.assets_chart_11),
                    context.getResources().getColor(R.color.assets_chart_12),
                    context.getResources().getColor(R.color.assets_chart_13),
                    context.getResources().getColor(R.color.assets_chart_14),
                    context.getResources().getColor(R.color.assets_chart_15),
                    context.getResources().getColor(R.color.assets_chart_16),
                    context.getResources().getColor(R.color.assets_chart_17),
                    context.getResources().getColor(R.color.assets_chart_18),
                    context.getResources().getColor(R.color.assets_chart_19),
                    context.getResources().getColor(R.color.assets_chart_20),
                    context.getResources().getColor(R.color.assets_chart_21),
                    context.getResources().getColor(R.color.assets_chart_22),
                    context.getResources().getColor(R.color.assets_chart_23),
                    context.getResources().getColor(R.color.assets_chart_24),
                    context.getResources().getColor(R.color.assets_chart_25),
                    context.getResources().getColor(R.color.assets_chart_26),
                    context.getResources().getColor(R.color.assets_chart_27),
                    context.getResources().getColor(R.color.assets_chart_28),
                    context.getResources().getColor(R.color.assets_chart_29),
                    context.getResources().getColor(R.color.assets_chart_30),
                    context.getResources().getColor(R.color.assets_chart_31),
                    context.getResources().getColor(R.color.assets_chart_32),
                    context.getResources().getColor(R.color.assets_chart_33),
                    context.getResources().getColor(R.color.assets_chart_34)};
        }
        // count must be between 0 and 34: a larger value throws ArrayIndexOutOfBoundsException in
        // the loop and a negative one throws NegativeArraySizeException. The result is a fresh
        // array, e.g. count 3 gives the first three chart colors.
        int[] resultColors = new int[count];
        for (int i = 0; i < count; i++) {
            resultColors[i] = colors[i];
        }
        return resultColors;
    }

    /**
     * sdfTime renders dates as year/month/day with slashes; df prints at most two decimals and
     * drops trailing zeros, e.g. 3.456 becomes 3.46 and 2.0 becomes 2.
     */
    public static final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static final DecimalFormat df = new DecimalFormat("0.##");

    public static MissionMedia getMissionMedia() {
        return missionMedia;
    }

    public static void setMissionMedia(MissionMedia MD) {
        Common.missionMedia = MD;
    }

    public static List<MissionMedia> getPrevMissionMedias() {
        return missionMedias;
    }

    public static void setPrevMissionMedias(List<MissionMedia> medias) {
        Common.missionMedias = medias;
    }

    public static MissionMedia getDelMedia() {
        return delMedia;
    }

    public static void setDelMedia(MissionMedia md) {
        Common.delMedia = md;
    }

    /**
     * 最大图片数量
     */
    public static int maxMediaNum(int type, int drawType) {

        // Any type other than 1 keeps the video limit of 9.
        int number = Common.VIDEO_MAX_NUM;
        // 类型1为图片，子类型1为远景、2为近景，其余为特征
        if (type == 1) {
            // Example: type 1 with drawType 1 gives 6, drawType 2 gives 9, and any other drawType
            // gives 5.
            if (drawType == 1) {
                number = Common.PHOTO_FAR_MAX_NUM;
            } else if (drawType == 2) {
                number = Common.PHOTO_NEAR_MAX_NUM;
            } else {
                number = Common.PHOTO_FEATURE_MAX_NUM;
            }
        }

        return number;

    }

    /**
     * 精确到秒的时间戳
     */
    public static String getTimeCatalog() {

        // Builds a new formatter on each call; the result is always 14 digits from year through
        // second in the default locale's clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());

        return formatter.format(curDate);

    }

    public static String getUserId(Context context) {
        // Reads the userId entry from the SP_NAME preferences file in private mode and returns an
        // empty string when it is absent.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("userId", "");
    }

    public static String getBzStr(int val) {
        // 1001 and 1002 are the values of DrawInex_1 and DrawInex_2; any other value yields an
        // empty string.
        if (val == 1001) {
            return "标注";
        } else if (val == 1002) {
            return "不标注";
        } else {
            return "";
        }
    }

    public static int getNormalDrawFromDrawIndex(int drawIndex) {
        // Starts at the 21 drawable, so DrawInex_21 and every unlisted index both get it.
        int normalDraw = R.drawable.intpoint_draw_21;

        switch (drawIndex) {
            case Common.DrawInex_22:
                normalDraw = R.drawable.intpoint_draw_22;
                break;
            case Common.DrawInex_23:
                normalDraw = R.drawable.intpoint_draw_23;
                break;
            case Common.DrawInex_24:
                normalDraw = R.drawable.intpoint_draw_24;
                break;
            default:
                break;

        }

        return normalDraw;
    }

    public static int getDrawSelectorFromDrawIndex(int drawIndex) {
        // Same mapping shape as getNormalDrawFromDrawIndex, but with raw resource ids: 2002, 2003
        // and 2004 pick their own id and every other index keeps the first.
        int normalDraw = 2131232669;

        switch (drawIndex) {
            case Common.DrawInex_22:
                normalDraw = 2131232666;
                break;
            case Common.DrawInex_23:
                normalDraw = 2131232660;
                break;
            case Common.DrawInex_24:
                normalDraw = 2131232663;
                break;
            default:
                break;

        }

        return normalDraw;
    }

    public static boolean isInitialPassword(String newPassword) {
        boolean isTrue = false;
        // Exact, case-sensitive match against each INITIAL_PWDS entry; a null argument never
        // matches, since equals(null) is false, so it returns false.
        for (int i = 0; i < INITIAL_PWDS.length; i++) {
            if (INITIAL_PWDS[i].equals(newPassword)) {
                isTrue = true;
                break;
            }
        }
        return isTrue;
    }

    public static boolean isExpert(Context context) {
        // Reads a boolean through SharedPrefrencesUtil with "type" and "man" as the store and key
        // arguments and false as the default.
        return (Boolean) SharedPrefrencesUtil.getData(context, "type", "man", false);
    }

    public static boolean isExpertNational(Context context) {
        // Repeats the isExpert lookup; only a user with that flag set reaches the role check.
        if(!(Boolean) SharedPrefrencesUtil.getData(context, "type", "man", false)){
            return false;
        }else {
            String roleName=(String)SharedPrefrencesUtil.getData(context,"user","roleNames","");
            // True only when the stored role name equals exactly the PubDef.ExpertYhlb string for
            // code 3 or for code 1.
            return (roleName.equals(PubDef.ExpertYhlb.getStrFromCode(3)) ||
                    roleName.equals(PubDef.ExpertYhlb.getStrFromCode(1) ));
        }
    }

    /**
     * 2 * 1000 = 2,000, two seconds in milliseconds, as the trailing comment says.
     */
    public static final int GET_NEW_CLOUD_RESULT_INTERVAL = 2 * 1000;//两秒钟检测一次无人机云端成果是否有新的成果

    private static final String KEY = "YOUR_APP_KEY";
    public static String getKey(){
        return  KEY;
    }

    // 检查中文汉字
    public static final Pattern CHINESE_XINJIANG_PATTERN = Pattern.compile("^[\u4e00-\u9fa5\u00B7\u36C3\u4DAE]{0,}$");

    /**
     * 判断是否为吉林
     */
    public static boolean isJilinUser(Context context) {
        // Reads the provinces entry from the SP_NAME file, with an empty string as the default.
        String str = (String) SharedPrefrencesUtil.getData(context, SP_NAME, "provinces", "");
        // Substring test, so a list such as 220000,360000 also counts; the null check guards a
        // null from the helper.
        return str != null && str.contains("220000");
    }

    /**
     * 根据现时性和限时性获取卡点资源
     * @param XSX 限时性
     * @param XSS 现时性
     */
    public static int getXSXG(int XSX , int XSS){
        // -1 is returned when XSX is not DrawInex_1, 2 or 3 or XSS is not DrawInex_1 to 5, so
        // callers must check for it before using the value as a resource id.
        int number =-1;

        // Each XSX row maps XSS 1001 to 1005 onto five consecutive ids; for example XSX 1002 with
        // XSS 1004 gives 2131492877.
        if(XSX == DrawInex_3){
            if(XSS == DrawInex_1){
                number = 2131492869;
            }else if(XSS == DrawInex_2){
                number = 2131492870;
            }else if(XSS == DrawInex_3){
                number = 2131492871;
            }else if(XSS == DrawInex_4){
                number = 2131492872;
            }else if(XSS == DrawInex_5){
                number = 2131492873;
            }
        }else if (XSX == DrawInex_2){
            if(XSS == DrawInex_1){
                number = 2131492874;
            }else if(XSS == DrawInex_2){
                number = 2131492875;
            }else if(XSS == DrawInex_3){
                number = 2131492876;
            }else if(XSS == DrawInex_4){
                number = 2131492877;
            }else if(XSS == DrawInex_5){
                number = 2131492878;
            }
        }else if (XSX == DrawInex_1){
            if(XSS == DrawInex_1){
                number = 2131492864;
            }else if(XSS == DrawInex_2){
                number = 2131492865;
            }else if(XSS == DrawInex_3){
                number = 2131492866;
            }else if(XSS == DrawInex_4){
                number = 2131492867;
            }else if(XSS == DrawInex_5){
                number = 2131492868;
            }
        }

        return number;
    }

    public static String getTaskShowName(Task task) {
        // Prefers the name, then the code, and falls back to an empty string for a null task or
        // when both are empty.
        if(null==task) return "";
        if(!TextUtils.isEmpty(task.getName())){
            return task.getName();
        }else{
            if(!TextUtils.isEmpty(task.getCode())){
                return task.getCode();
            }else{
                return "";
            }
        }
    }

    /**
     * 按mediaType + subType 找到一个子集合
     */
    public static List<MissionMedia> getMediaBySubType(List<MissionMedia> list, int mediaType,  int subType){
        // Returns a new list in input order containing only items that match both fields; an empty
        // input gives an empty list, and a null list throws.
        List<MissionMedia> res = new ArrayList<>() ;
        for(MissionMedia m: list ){
            if( (m.type == mediaType  ) && (m.subType == subType )) res.add(m);
        }
        return res ;
    }

}
