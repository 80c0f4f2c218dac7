package com.renvozo.library.devicelevellib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The device level library's preferences, with the values read so far kept in memory.
 */
public class CachedSharedPreferences {

    private static final String PREF_NAME = "device_level_lib";
    private static volatile CachedSharedPreferences instance;

    private final SharedPreferences prefs;
    private final Map<String, Integer> ints = new HashMap<>();

    private CachedSharedPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static CachedSharedPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (CachedSharedPreferences.class) {
                if (instance == null) {
                    instance = new CachedSharedPreferences(context);
                }
            }
        }
        return instance;
    }

    public synchronized int getInt(String key, int defValue) {
        Integer cached = ints.get(key);
        if (cached != null) {
            return cached;
        }
        if (!prefs.contains(key)) {
            return defValue;
        }
        int value = prefs.getInt(key, defValue);
        ints.put(key, value);
        return value;
    }

    public synchronized void putInt(String key, int value) {
        ints.put(key, value);
        prefs.edit().putInt(key, value).apply();
    }
}
