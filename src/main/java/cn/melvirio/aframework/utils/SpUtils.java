/*
 * Stores and reads settings in one private SharedPreferences file, choosing the typed put or get
 * call from the runtime type of the value or default. Writes use apply, so they are not written
 * synchronously, and a read that finds another type under the key returns the default.
 */
package cn.melvirio.aframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取：按值（或默认值）的类型保存和读取 String、Integer、Boolean、Float、Long。
 */
public class SpUtils {

    private static final String FILE_NAME = "af_share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            // A null value deletes the key instead of storing anything.
            editor.remove(key);
        } else {
            // Any other type, such as Double, is stored as its toString text, so it reads back
            // only as a String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** 读取 key 的值，类型由 defaultValue 决定 */
    public static Object getData(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            // Any other or null default reads a String, e.g. a Double 1.5 saved by putData and
            // read with default 1.5 comes back as the text "1.5".
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            // 同名键之前存过别的类型
            return defaultValue;
        }
    }

    /** 清除全部保存的数据 */
    public static void clearData(Context context) {
        getSp(context).edit().clear().apply();
    }
}
