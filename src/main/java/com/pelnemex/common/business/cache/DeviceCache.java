package com.pelnemex.common.business.cache;

import android.content.Context;

/**
 * Keeps the computed device hash in the "base_info" preferences, beside the other device keys.
 */
public class DeviceCache {
    private static final String PREFS = "base_info";
    private static final String KEY_DEVICE_HASH = "KEY_DEVICE_HASH";

    public static String getDeviceHash(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_HASH, "");
    }

    public static void saveDeviceHash(Context context, String hash) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_HASH, hash).apply();
    }
}
