/*
 * Process-wide wrapper that reads and writes named SharedPreferences files in private mode.
 * setContext must be called before any get or put, because every call finds the file by name
 * through the stored context. Writes go through apply, so they return before the data reaches
 * disk.
 */
package com.pelnemex.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferencesHelper {
    private Context context;

    /**
     * defValue is unboxed, so a null default throws NullPointerException; putBoolean unboxes its
     * value the same way.
     */
    public boolean getBoolean(String preferenceName, String key, Boolean defValue) {
        return getPreferences(preferenceName).getBoolean(key, defValue);
    }

    public Editor edit(String preferenceName) {
        return getPreferences(preferenceName).edit();
    }

    public long getLong(String preferenceName, String key, long defValue) {
        return getPreferences(preferenceName).getLong(key, defValue);
    }

    public String getString3(String preferenceName, String key, String defValue) {
        return getPreferences(preferenceName).getString(key, defValue);
    }

    /**
     * The holder class is initialized on the first call, which creates the single instance lazily.
     */
    public static PreferencesHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Looked up on every call rather than cached; with no context set this throws
     * NullPointerException.
     */
    public SharedPreferences getPreferences(String preferenceName) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void putBoolean(String preferenceName, String key, Boolean value) {
        Editor editor = edit(preferenceName);
        editor.putBoolean(key, value);
        editor.apply();
    }

    @SuppressWarnings("unused")
    public void putInt(String preferenceName, String key, int value) {
        Editor editor = edit(preferenceName);
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String preferenceName, String key, long value) {
        Editor editor = edit(preferenceName);
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String preferenceName, String key, String value) {
        Editor editor = edit(preferenceName);
        editor.putString(key, value);
        editor.apply();
    }

    private static class SingletonHolder {
        public static final PreferencesHelper INSTANCE = new PreferencesHelper();
    }

    private PreferencesHelper() {
    }
}
