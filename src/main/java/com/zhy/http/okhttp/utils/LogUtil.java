package com.zhy.http.okhttp.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "OkHttp";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
