/*
 * Two-way lookup between three code strings and their display values, each direction a switch over
 * the constants that returns null for null or unrecognised input.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

public class DczfInnerResultDef {
    //内业综判结果
    public static final String WTXM_CODE = "1";
    public static final String WTXM_VALUE = "问题项目，纳入台账处置";

    public static final String YSWTXM_CODE = "2";
    public static final String YSWTXM_VALUE = "疑似问题项目，需外业核实";

    public static final String WWT_CODE = "3";
    public static final String WWT_VALUE = "无问题";


    /**
     * Unlike DczfHsjgDef.getHsjgValue, an unknown code gives null rather than a default value, so
     * callers showing the result must handle null.
     */
    public static String getInnderResultValue(String code){
        if(code == null)
            return null;
        switch (code){
            case WTXM_CODE:
                return WTXM_VALUE;
            case YSWTXM_CODE:
                return YSWTXM_VALUE;
            case WWT_CODE:
                return WWT_VALUE;
        }
        return null;
    }

    public static String getInnderResultCode(String value){
        if(value == null)
            return null;
        switch (value){
            case WTXM_VALUE:
                return WTXM_CODE;
            case YSWTXM_VALUE:
                return YSWTXM_CODE;
            case WWT_VALUE:
                return WWT_CODE;
        }
        return null;
    }
}
