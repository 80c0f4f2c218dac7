/*
 * Static wrappers that open the private preferences file of the given name from the application
 * object on every call and read or write one key. Writes use apply, so later reads see the value
 * at once while the file is saved in the background.
 */
package com.renvozo.library.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Reads and writes values in the application's named shared preferences.
 */
public class NamedPrefs {

    private static SharedPreferences prefs(String name) {
        return BaseApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String name, String key, int defValue) {
        return prefs(name).getInt(key, defValue);
    }

    public static long getLong(String name, String key, long defValue) {
        return prefs(name).getLong(key, defValue);
    }

    public static void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    public static void putLong(String name, String key, long value) {
        prefs(name).edit().putLong(key, value).apply();
    }
}
