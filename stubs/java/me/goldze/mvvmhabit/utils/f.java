// Stand-in for MVVMHabit's toast helper in the short names its callers use (me.goldze.mvvmhabit,
// not served): d(resId) shows a short toast, e(resId) a long one, from the application's context.
package me.goldze.mvvmhabit.utils;

import android.widget.Toast;

import me.goldze.mvvmhabit.base.BaseApplication;

public class f {
    public static void d(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void e(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }
}
