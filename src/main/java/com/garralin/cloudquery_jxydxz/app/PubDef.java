/*
 * App-wide definitions. It holds the expert category enum and plain holders for APK info, bytes,
 * messages, areas, points and the account. The path constants are set by initPaths. The rest are
 * coordinate helpers: conversions between GeoPoint microdegree integers, Location and MapPos,
 * turning a resource into a map bitmap, and swapping coordinates that came in transposed.
 */
package com.garralin.cloudquery_jxydxz.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.utils.BitmapUtils;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * 公共定义：数据类与常量
 */
public class PubDef {
    /**
     * 专家用户类别
     */
    public enum ExpertYhlb {
        NATIONAL(1, "国家级专家"), PROVINCE(2, "省级专家"), NATIONAL_LEADER(3, "国家级专家组长");

        private final int code;
        private final String name;

        ExpertYhlb(int code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * Linear search over the values. For example, 2 gives "省级专家", and an unknown code such as
         * 9 gives "".
         */
        public static String getStrFromCode(int code) {
            for (ExpertYhlb yhlb : values()) {
                if (yhlb.code == code) {
                    return yhlb.name;
                }
            }
            return "";
        }
    }

    /**
     * 安装包信息
     */
    public static class ApkInfo {
        public String isForce;
        public String path;
    }

    /**
     * 字节数据（如下载的图片）
     */
    public static class GwBytes {
        public byte[] buf;
    }

    // ---- 地图 ----

    /** 应用数据根目录、地图瓦片缓存目录、离线地图目录（SurveyApp 启动时设定） */
    public static String APP_PATH;
    /**
     * These stay null until initPaths runs; SurveyApp.onCreate calls it at startup.
     */
    public static String GWMAP_CACHEPATH;
    public static String OFFLINE_MAPS;

    public static void initPaths(String appPath) {
        APP_PATH = appPath;
        // For example, appPath "/a" gives "/a/mapcache" and "/a/offlinemaps/". Only OFFLINE_MAPS
        // ends with a slash, so a file name can be appended to it directly.
        GWMAP_CACHEPATH = appPath + "/mapcache";
        OFFLINE_MAPS = appPath + "/offlinemaps/";
    }

    /**
     * 消息：type 类别，bizId 所属业务（"6" 督察执法），time 为毫秒时间的字符串，isRead 0 未读
     */
    public static class GwMessage {
        public String id;
        public int type;
        public String bizId;
        public String title;
        public String content;
        public String time;
        public int isRead;
    }

    /**
     * 行政区：区县代码与范围（WGS84 度）
     */
    public static class AreaEntity {
        public String countyCode;
        public double dMinLon, dMinLat, dMaxLon, dMaxLat;
    }

    /**
     * 经纬度点（WGS84 度）
     */
    public static class GwPoint {
        public double dLat;
        public double dLon;
    }

    /**
     * 登录账号：服务器登录应答中的用户记录
     */
    public static class Account {
        public String countyCode;
        public String imgUrl;
        public double dCenterLat;
        public double dCenterLon;
    }

    /**
     * GeoPoint（1e6 倍整数）转为经纬度 MapPos（x 经度，y 纬度）
     */
    public static MapPos GeoPointToMapPos84(GeoPoint pt) {
        // Divides by 1e6 to get degrees. For example, a latitudeE6 of 28500000 becomes 28.5.
        return new MapPos(pt.getLongitudeE6() / 1e6, pt.getLatitudeE6() / 1e6);
    }

    public static MapPos GeoPointToMapPos84(Location location) {
        return new MapPos(location.getLongitude(), location.getLatitude());
    }

    public static GeoPoint MapPos84ToGeoPoint(MapPos pos) {
        // The int cast truncates toward zero and drops anything finer than 1e-6 degree. Latitude
        // (y) is passed first, the reverse of MapPos's x-then-y order.
        return new GeoPoint((int) (pos.getY() * 1e6), (int) (pos.getX() * 1e6));
    }

    /**
     * 资源图片转为地图用的位图（非位图资源按其固有大小绘制）
     */
    public static com.garralin.mobile.graphics.Bitmap resIdToGwBitmap(Context context, int resId) {
        // decodeResource returns null for resources that are not bitmaps, such as XML drawables;
        // those are drawn into a new bitmap instead.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            // The max with 1 is needed because drawables without a fixed size report an intrinsic
            // size of -1.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        return BitmapUtils.createBitmapFromAndroidBitmap(bitmap);
    }

    /**
     * 纠正 X、Y 颠倒的坐标（测量习惯 X 为纵坐标）：isCheck 时，点不在区域范围内而对调后在范围内，就对调经纬度
     */
    public static GwPoint correctXY(GwPoint pt, AreaEntity bound, boolean isCheck) {
        // Bounds are inclusive. For example, with lon 115–117 and lat 28–30, a point with dLon
        // 28.6 and dLat 116.0 fails as given but fits when swapped, so a new point with lon 116.0
        // and lat 28.6 is returned. Otherwise the same object comes back unchanged.
        if (isCheck && bound != null && !inBound(pt.dLon, pt.dLat, bound) && inBound(pt.dLat, pt.dLon, bound)) {
            GwPoint swapped = new GwPoint();
            swapped.dLon = pt.dLat;
            swapped.dLat = pt.dLon;
            return swapped;
        }
        return pt;
    }

    private static boolean inBound(double lon, double lat, AreaEntity bound) {
        return lon >= bound.dMinLon && lon <= bound.dMaxLon && lat >= bound.dMinLat && lat <= bound.dMaxLat;
    }
}
