package com.garralin.cloudquery_jxydxz.dailytask.bean;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;

/**
 * 信访举报图斑
 */
public class TaskXfjbTb extends Gallery {
}
