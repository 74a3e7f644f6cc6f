/*
 * Runtime-retained method marker for a cancelled permission request, matched by its request code.
 */
package com.garralin.cloudquery_jxydxz.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注权限被取消时调用的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionCancel {
    int rquestCode();
}
