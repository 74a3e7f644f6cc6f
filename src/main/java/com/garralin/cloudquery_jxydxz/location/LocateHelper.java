/*
 * Decides whether the overlay's location is fresh enough to use and, when allowed, falls back to a
 * network fix. It reports the result through both the return value and warnType.
 */
package com.garralin.cloudquery_jxydxz.location;

import android.location.Location;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定位前的检查，结果写入 warnType：0 位置可用，1 位置过旧（超过 maxAge 毫秒），3 没有位置
 */
public class LocateHelper {
    public static final int WARN_NONE = 0;
    public static final int WARN_STALE = 1;
    public static final int WARN_NO_FIX = 3;

    /**
     * 卫星定位没有或过旧时，若允许基站定位，就用 maxAge 之内、精度不差于 maxCellAccuracy 米的网络定位
     *
     * @return 位置可用
     */
    public static boolean checkLocation(LocationOverlay overlay, boolean isLocateByCell, Location cellLocation,
                                        int maxAge, long cellLocationTime, int maxCellAccuracy, AtomicInteger warnType) {
        long now = System.currentTimeMillis();
        Location location = overlay == null ? null : overlay.getLocation();
        // Compares wall-clock now with the fix time. For example, with maxAge 30000 a fix that is
        // 40 s old is not fresh.
        boolean fresh = location != null && now - location.getTime() <= maxAge;
        // The fallback needs a non-null overlay because it writes the network fix into it. A
        // network fix with no accuracy value is accepted. Its age comes from cellLocationTime, not
        // from the fix's own time.
        if (!fresh && overlay != null && isLocateByCell && cellLocation != null && now - cellLocationTime <= maxAge
                && (!cellLocation.hasAccuracy() || cellLocation.getAccuracy() <= maxCellAccuracy)) {
            overlay.setLocation(cellLocation);
            location = cellLocation;
            fresh = true;
        }
        // Null here means there was no fix and the fallback did not apply. A stale fix that exists
        // gives WARN_STALE and false.
        if (location == null) {
            warnType.set(WARN_NO_FIX);
            return false;
        }
        warnType.set(fresh ? WARN_NONE : WARN_STALE);
        return fresh;
    }
}
