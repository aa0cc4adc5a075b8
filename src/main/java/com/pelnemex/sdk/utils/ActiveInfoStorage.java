package com.pelnemex.sdk.utils;

import android.content.Context;

/**
 * Stored activation replies, in the private preferences file "active_info".
 */
public class ActiveInfoStorage {
    private static final String PREFS = "active_info";
    private Context context;

    private static class Holder {
        static final ActiveInfoStorage INSTANCE = new ActiveInfoStorage();
    }

    public static ActiveInfoStorage getInstance() {
        return Holder.INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void putString(String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getString5(String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
