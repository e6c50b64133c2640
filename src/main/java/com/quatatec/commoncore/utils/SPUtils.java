package com.quatatec.commoncore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Persistent values: Boolean, Integer, Long and String as such, other objects as JSON. */
public class SPUtils {

    private static final Gson GSON = new Gson();

    private static SharedPreferences sp() {
        return ContextUtils.getContext().getSharedPreferences("earn_sp", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, GSON.toJson(value));
        }
        editor.apply();
    }

    /** The stored value of def's type (objects come back from JSON), else def. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value = get(key);
        if (value == null) {
            return def;
        }
        if (def == null || def.getClass().isInstance(value)) {
            return (T) value;
        }
        if (value instanceof String) {
            return (T) GSON.fromJson((String) value, def.getClass());
        }
        return def;
    }

    /** The raw stored value (a JSON string for objects), or null. */
    public static Object get(String key) {
        return sp().getAll().get(key);
    }

    public static void delete(String key) {
        sp().edit().remove(key).apply();
    }
}
