// Stand-in for ARouter's launcher (com.alibaba.android.arouter). The served arouter-api finds its
// route tables by scanning the app's dex files, which can't happen here; this one maps each path
// to the activity that the manifest declares with that @Route, and starts it with the extras.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private final Map<String, Class<?>> routes = new HashMap<>();
    private Context context;

    public static void init(Application application) {
        INSTANCE.context = application;
        ActivityInfo[] activities = null;
        try {
            activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
        synchronized (INSTANCE.routes) {
            INSTANCE.routes.clear();
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                try {
                    Class<?> type = Class.forName(info.name, false, application.getClassLoader());
                    Route route = type.getAnnotation(Route.class);
                    if (route != null) {
                        INSTANCE.routes.put(route.path(), type);
                    }
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "declared activity not found: " + info.name);
                }
            }
        }
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Starts the postcard's activity as a new task, on the main thread; null when no route has its path. */
    public Object navigation(Postcard postcard) {
        Class<?> target;
        synchronized (routes) {
            target = routes.get(postcard.getPath());
        }
        if (context == null || target == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            return null;
        }
        final Intent intent = new Intent(context, target).putExtras(postcard.getExtras())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            context.startActivity(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
        }
        return intent;
    }
}
