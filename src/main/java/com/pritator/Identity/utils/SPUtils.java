/*
 * Stores and reads values in the private "share_data" preferences file. put keeps a Boolean as a
 * boolean and writes anything else as its string form, and get picks the reader from the type of
 * the default, so a key must be read back with a default of the same kind it was written with.
 */
package com.pritator.Identity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Non-Boolean values go through String.valueOf, so an Integer 5 reads back as the
            // String "5" and a null object is stored as "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // A default that is neither Boolean nor String makes this cast throw ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}
