// Stand-in for MVVMHabit's log helper (KLog) in the short names its callers use
// (me.goldze.mvvmhabit, not served): c(show) turns logging on or off, a(msg) and b(tag, msg) log
// at debug level.
package me.goldze.mvvmhabit.utils;

import android.util.Log;

public class a {
    private static final String TAG = "KLog";
    private static volatile boolean show;

    public static void c(boolean showLog) {
        show = showLog;
    }

    public static void a(String msg) {
        b(TAG, msg);
    }

    public static void b(String tag, String msg) {
        if (show) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
