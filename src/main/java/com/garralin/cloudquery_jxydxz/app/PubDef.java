package com.garralin.cloudquery_jxydxz.app;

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
}
