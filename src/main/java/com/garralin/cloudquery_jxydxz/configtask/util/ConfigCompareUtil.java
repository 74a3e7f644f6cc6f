/*
 * Decides whether one field value meets one trigger condition. Text operators are handled in the
 * first switch and return at once. Every other operator falls through to numeric parsing and the
 * second switch, which returns false for anything it does not know.
 */
package com.garralin.cloudquery_jxydxz.configtask.util;

import com.garralin.cloudquery_jxydxz.configtask.db.bean.MetaInfoBean;

import java.util.Arrays;

/**
 * 触发条件的判断
 */
public class ConfigCompareUtil {
    /**
     * 字段值是否满足条件：==、!=、in 按文本比较（in 的值以逗号分隔），>、>=、<、<= 按数值比较
     */
    public static boolean compare(Object value, MetaInfoBean.TriggersBean.ConditionBean condition) {
        if (condition == null || condition.getOperator() == null) {
            return false;
        }
        // Null on either side becomes the empty string. With a null value and a null condition
        // value, "==" is true, and "in" is also true, because "".split(",") yields [""].
        String text = value == null ? "" : String.valueOf(value);
        String target = condition.getValue() == null ? "" : condition.getValue();
        switch (condition.getOperator()) {
            // This is a plain string comparison, so a Double 3.0 becomes "3.0" and does not equal
            // a target of "3".
            case "==":
                return text.equals(target);
            case "!=":
                return !text.equals(target);
            case "in":
                // Items are not trimmed, so a target of "1, 2,3" matches "3" and " 2" but not "2".
                return Arrays.asList(target.split(",")).contains(text);
            default:
                break;
        }
        double a;
        double b;
        // A value or target that is not numeric, including an empty string from null, makes every
        // numeric operator return false.
        try {
            a = Double.parseDouble(text);
            b = Double.parseDouble(target);
        } catch (NumberFormatException e) {
            return false;
        }
        switch (condition.getOperator()) {
            case ">":
                return a > b;
            case ">=":
                return a >= b;
            case "<":
                return a < b;
            case "<=":
                return a <= b;
            default:
                return false;
        }
    }
}
