package com.brimevia.services.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brimevia.services.volley.GsonInstance;

import java.lang.reflect.Type;

/**
 * Static helpers around one shared SharedPreferences instance. Values are stored as strings or
 * longs, and objects are stored as Gson JSON strings.
 */
public class  PreferenceUtils {

    /**
     * Cached on the first call from any method, so every later call reuses that file whatever
     * Context it is given.
     */
    private static SharedPreferences prefs;
    public static final String PREF_HANDSHAKE = "PREF_HANDSHAKE";
    public static final String PREF_BOOTSTRAP = "PREF_BOOTSTRAP";
    public static final String PREF_CONFIGS = "PREF_CONFIGS";
    public static final String PREF_HANDSHAKE_TOKEN = "PREF_HANDSHAKE_TOKEN";
    public static final String PREF_HANDSHAKE_TIME = "PREF_HANDSHAKE_TIME";
    public static final String PREF_SYNC = "PREF_SYNC";

    /**
     * Lưu 1 string lên shared preferences
     *
     * @param context - con trỏ tới context
     * @param key     - tên key
     * @param value   - giá trị string lưu vào preferences
     */
    public static void saveString(Context context, String key, String value) {
        if (prefs == null) {
            prefs  = context.getSharedPreferences("", Context.MODE_PRIVATE);
        }

        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getString right after sees the new value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply(); // Commit changes
    }

    /**
     * Lấy 1 string từ shared preferences
     *
     * @param context - con trỏ tới context
     * @param key     - tên key
     * @return giá trị
     */
    public static String getString(Context context, String key) {
        if (prefs == null) {
            prefs  = context.getSharedPreferences("", Context.MODE_PRIVATE);
        }
        // A missing key reads as "", the same as a stored empty string.
        return prefs.getString(key, "");
    }

    public static void saveLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs  = context.getSharedPreferences("", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply(); // Commit changes
    }

    public static long getLong(Context context, String key) {
        if (prefs == null) {
            prefs  = context.getSharedPreferences("", Context.MODE_PRIVATE);
        }
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return prefs.getLong(key, 0);
    }

    /**
     * Ghi dữ liệu từ data lên tầng SharedPreferences
     */
    public static void saveInPreferences(Context context, String key, Object data) {
        String content = GsonInstance.getInstance().getGson().toJson(data);
        saveString(context, key, content);
    }

    /**
     * Lấy dữ liệu theo key từ SharedPreferences
     */
    public static Object getFromPreferences(Context context, String key, Type classOfT) {
        // Use this overload for generic types such as a list, whose element type a plain Class
        // cannot carry.
        String content = getString(context, key);
        // A missing key and an empty stored value both give null without calling Gson.
        if (TextUtils.isEmpty(content))
            return null;
        return GsonInstance.getInstance().getGson().fromJson(content, classOfT);
    }

    public static Object getFromPreferences(Context context, String key, Class classOfT) {
        String content = getString(context, key);
        if (TextUtils.isEmpty(content))
            return null;
        return GsonInstance.getInstance().getGson().fromJson(content, classOfT);
    }
}
