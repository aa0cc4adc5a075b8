package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

/**
 * The sender settings' store: one SharedPreferences file per name ("setting_info", "base_info",
 * ...), in the context that MirrorCastApplication.init hands to WxCastCommonApplication.
 */
public class PreferenceHelper {

    private static class PreferenceHelperHolder {
        public static final PreferenceHelper instance = new PreferenceHelper();
    }

    public static PreferenceHelper getInstance() {
        return PreferenceHelperHolder.instance;
    }

    private SharedPreferences get(String file) {
        return WxCastCommonApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(String file, String key, String defaultValue) {
        return get(file).getString(key, defaultValue);
    }

    public boolean getBoolean(String file, String key, boolean defaultValue) {
        return get(file).getBoolean(key, defaultValue);
    }

    public int getInt(String file, String key, int defaultValue) {
        return get(file).getInt(key, defaultValue);
    }

    public float getFloat(String file, String key, float defaultValue) {
        return get(file).getFloat(key, defaultValue);
    }

    public void putString(String file, String key, String value) {
        get(file).edit().putString(key, value).apply();
    }

    public void putBoolean(String file, String key, boolean value) {
        get(file).edit().putBoolean(key, value).apply();
    }

    public void putInt(String file, String key, int value) {
        get(file).edit().putInt(key, value).apply();
    }

    public void putFloat(String file, String key, float value) {
        get(file).edit().putFloat(key, value).apply();
    }
}
