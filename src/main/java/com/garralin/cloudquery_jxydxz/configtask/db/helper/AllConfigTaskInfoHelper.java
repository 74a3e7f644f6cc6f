package com.garralin.cloudquery_jxydxz.configtask.db.helper;

/**
 * 配置任务信息的内存缓存
 */
public class AllConfigTaskInfoHelper {
    private static AllConfigTaskInfoHelper helper;

    /**
     * 清空内存缓存（退出登录时）
     */
    public static void clear() {
        helper = null;
    }
}
