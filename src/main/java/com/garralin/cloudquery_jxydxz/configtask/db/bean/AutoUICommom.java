/*
 * Integer codes compared against TaskField.f_displaytype to choose how a field's input is shown;
 * the codes run from one to five.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

/**
 * 字段的显示方式（f_displaytype），其余值为文本输入
 */
public class AutoUICommom {
    public static final int RADIO_TYPE = 1;
    public static final int SING_ONE_LEVEL = 2;
    public static final int MULTI_ONE_LEVEL = 3;
    public static final int SING_TWO_LEVEL = 4;
    public static final int MULTI_TWO_LEVEL = 5;
}
