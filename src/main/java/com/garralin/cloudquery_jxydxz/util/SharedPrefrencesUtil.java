/*
 * Stores and reads single values in named private SharedPreferences files, and stores objects as
 * fastjson strings.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * 偏好设置：file 是偏好文件名，key 是键
 */
public class SharedPrefrencesUtil {
    public static void saveData(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Integer, Boolean, Long and Float keep their native types. Anything else, including
        // Double, is stored as its toString text.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // In SharedPreferences, putString with null is equivalent to removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        editor.commit();
    }

    public static Object getData(Context context, String file, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // The read type is chosen by defValue, so a null default reads a String. A key stored
        // under a different type throws ClassCastException.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, (String) defValue);
    }

    /**
     * 读取保存为 JSON 的对象
     */
    public static String getJsonBeen(Context context, String file, String key, String defValue) {
        // Returns the raw JSON text, which the caller must parse into its own type.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * 把对象（或列表）保存为 JSON
     */
    public static void saveBeen(Context context, String file, String key, Object beans) {
        // A null object becomes the string "null" rather than a removed key.
        saveData(context, file, key, JSON.toJSONString(beans));
    }
}
