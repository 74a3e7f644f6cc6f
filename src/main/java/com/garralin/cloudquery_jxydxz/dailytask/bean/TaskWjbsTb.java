package com.garralin.cloudquery_jxydxz.dailytask.bean;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;

/**
 * 违建标识图斑
 */
public class TaskWjbsTb extends Gallery {
}
