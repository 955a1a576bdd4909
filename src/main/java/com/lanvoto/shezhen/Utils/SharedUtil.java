/*
 * Reads and writes string values in the private "config" shared preferences of the given context.
 * Saves use apply(), so the disk write is asynchronous, while later reads in the same process see
 * the new value at once.
 */
package com.lanvoto.shezhen.Utils;

import android.content.Context;

/**
 * 保存在本地的用户数据
 */
public class SharedUtil {
    private static final String NAME = "config";

    public static String getStringData(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveStringData(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
