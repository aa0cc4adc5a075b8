// Stand-in for MVVMHabit's activity stack (AppManager) in the short names its callers use
// (me.goldze.mvvmhabit, not served): BaseApplication adds each created activity and removes each
// destroyed one; e() is the single instance, a() exits the app by finishing every activity.
package me.goldze.mvvmhabit.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class a {
    private static final a INSTANCE = new a();
    private final List<Activity> activities = new ArrayList<>();

    public static a e() {
        return INSTANCE;
    }

    synchronized void add(Activity activity) {
        activities.add(activity);
    }

    synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity, newest first; the process is left to the system. */
    public void a() {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities);
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isFinishing()) {
                open.get(i).finish();
            }
        }
    }
}
