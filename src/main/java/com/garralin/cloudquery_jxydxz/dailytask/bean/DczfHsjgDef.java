/*
 * Maps between three check-result code strings and their display values in both directions.
 * getHsjgValue falls back to WHS_VALUE for null or unknown codes, so every path returns a display
 * value. getHsjgCode instead returns null for a null or unrecognised value, so callers converting
 * user input back to a code must handle null.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

public class DczfHsjgDef {

    public static final String WHS_CODE = "";
    public static final String WHS_VALUE = "未核实";

    public static final String YWT_CODE = "3";
    public static final String YWT_VALUE = "有问题";

    public static final String WWT_CODE = "4";
    public static final String WWT_VALUE = "无问题";

    public static String getHsjgValue(String code){
        if(code == null)
            return WHS_VALUE;
        switch (code){
            case WHS_CODE:
                return WHS_VALUE;
            case YWT_CODE:
                return YWT_VALUE;
            case WWT_CODE:
                return WWT_VALUE;
        }
        return WHS_VALUE;
    }

    public static String getHsjgCode(String value){
        if(value == null)
            return null;
        switch (value){
            case WHS_VALUE:
                return WHS_CODE;
            case YWT_VALUE:
                return YWT_CODE;
            case WWT_VALUE:
                return WWT_CODE;
        }
        return null;
    }
}
