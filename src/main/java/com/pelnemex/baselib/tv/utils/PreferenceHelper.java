/*
 * Singleton that reads and writes typed values in named private SharedPreferences files, using the
 * application context. Each call opens the file by name, so the caller picks the file every time.
 * Writes use apply, so memory is updated at once and the disk write happens asynchronously without
 * a result. SettingManager is the main user, keeping its values in the setting_info and other_info
 * files.
 */
package com.pelnemex.baselib.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.baselib.tv.GlobalApplication;

public class PreferenceHelper {


    private Context context;

    /**
     * The Boolean default is unboxed, so passing null throws NullPointerException.
     */
    public boolean getBoolean2(String file, String key, Boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public int getInt2(String file, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public String getString2(String file, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * The Boolean value is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public void putBoolean(String fileName, String key, Boolean value) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String fileName, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String fileName, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }


    /**
     * Captures the application context once, so GlobalApplication must be able to supply it before
     * the first getInstance call.
     */
    private PreferenceHelper() {
        context = GlobalApplication.getAppContext();
    }

    /**
     * The holder class delays construction until getInstance is first called, and JVM class
     * initialization makes that creation happen only once, even across threads.
     */
    private static class PreferenceHelperHolder {
        public static final PreferenceHelper instance = new PreferenceHelper();
    }

    public static PreferenceHelper getInstance() {
        return PreferenceHelperHolder.instance;
    }
}
