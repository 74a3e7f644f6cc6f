package com.garralin.cloudquery_jxydxz.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class MapUtil {
    /**
     * 手机上是否安装了该应用
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
