/*
 * Picks, once at class load, where result callbacks run. If android.os.Build can be loaded, the
 * Android subclass posts callbacks to the main looper; otherwise they go to a cached thread pool.
 * getPlatform logs the chosen class and returns that single instance, and execute2 hands a
 * runnable to whatever getExecutor returns.
 */
package com.zhy.http.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Platform {

    private static final Platform instance = createPlatform();


    private static Platform createPlatform() {

        try {
            // This class only loads on Android, so its presence decides which platform is chosen.
            Class.forName("android.os.Build");
            return new AndroidPlatform();
        } catch (ClassNotFoundException ignored) {
        }
        return new Platform();
    }

    public static Platform getPlatform() {
        Platform platform = instance;
        LogUtil.log(platform.getClass().toString());
        return platform;
    }

    public Platform() {
    }

    /**
     * Each call returns a new cached thread pool.
     */
    public Executor getExecutor() {
        return Executors.newCachedThreadPool();
    }

    public void execute2(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    static class AndroidPlatform extends Platform {
        @Override
        public Executor getExecutor() {
            return new MainThreadExecutor();
        }

        static class MainThreadExecutor implements Executor {
            /**
             * The handler is bound to the main looper, so posted runnables run on the UI thread in
             * the order they were posted.
             */
            private final Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                mainHandler.post(r);
            }
        }

    }

}
