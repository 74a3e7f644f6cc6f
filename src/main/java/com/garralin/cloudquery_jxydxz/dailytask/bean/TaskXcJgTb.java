package com.garralin.cloudquery_jxydxz.dailytask.bean;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;

/**
 * 巡查监管（及耕地保护检查）图斑
 */
public class TaskXcJgTb extends Gallery {
}
