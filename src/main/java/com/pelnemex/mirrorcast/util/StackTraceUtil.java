package com.pelnemex.mirrorcast.util;

import android.util.Log;

public class StackTraceUtil {

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
