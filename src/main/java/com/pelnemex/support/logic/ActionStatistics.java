/*
 * Measures how long the app runs on each launch and reports the previous launch's figures once per
 * process. start reads the saved start time and run time from SharedPreferences. It hands them to
 * a background task that reports them through CollectionApi when the network is up and the
 * signature check passes. It then stores the new start time with a zero run time. A timer rewrites
 * the run time every ten seconds, so the stored value can trail the real running time by up to ten
 * seconds when the process ends.
 */
package com.pelnemex.support.logic;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.common.DeviceUtil2;
import com.pelnemex.common.Thread.ThreadPoolManager;
import com.pelnemex.common.network.NetworkUtils2;
import com.pelnemex.support.api.CollectionApi;

import java.util.Timer;
import java.util.TimerTask;

public class ActionStatistics {
    private static long appStartTime;
    private static Timer timer;
    /**
     * Makes repeated start calls in one process do nothing; no shown code ever resets it.
     */
    private static boolean started;

    private static long getRunTime(Context context) {
        long runtime = 0L;
        try {
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("ActionStatisticsLogic", MODE_PRIVATE);
                runtime =  preferences.getLong("RunTimeTempCache", 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runtime;
    }

    private static long getStartTime(Context context){
        long time = 0L;
        try {
            if (context != null) {
                SharedPreferences preferences =  context.getSharedPreferences("ActionStatisticsLogic", MODE_PRIVATE);
                time = preferences.getLong("StartTimeTempCache", 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    private static long[] loadTimes(Context context){
        long start = getStartTime(context);
        long runtime = getRunTime(context);
        // When no start time is saved, as on a first launch, the current launch time is used
        // instead. A missing or negative run time becomes 0.
        start = start <= 0 ? appStartTime : start;
        runtime = runtime <= 0 ? 0 : runtime;
        return new long[]{start, runtime};
    }

    private static void commitSession(Context context, long startTime){
        saveStartTime(context, startTime);
        saveRunTime(context, 0);
    }

    private static void saveRunTime(Context context, long time){
        try {
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("ActionStatisticsLogic", MODE_PRIVATE);
                preferences.edit().putLong("RunTimeTempCache", time).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveStartTime(Context context, long startTime){
        try {
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("ActionStatisticsLogic", MODE_PRIVATE);
                preferences.edit().putLong("StartTimeTempCache", startTime).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void start(Context context){
        if (started) return;
        started = true;
        appStartTime = System.currentTimeMillis();
        // Loaded before commitSession overwrites the keys, so times holds the previous launch's
        // values.
        long[] times = loadTimes(context);
        ThreadPoolManager.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils2.isNetworkAvailable(context)) return;
                if (!DeviceUtil2.isSignatureValid(context)) return;
                new CollectionApi(context).reportCollections(times);
            }
        });
        commitSession(context, appStartTime);
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first save comes after 5 s and then one every 10 s. For example, 37 s after start
        // the stored run time is about 35 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                saveRunTime(context, getElapsedRunTime());
            }
        }, 5 * 1000L, 10 * 1000);
    }

    private static long getElapsedRunTime(){
        // Clamps the result to 0 if the clock has moved backwards since start.
        long elapsedRealtime = System.currentTimeMillis() - appStartTime;
        return elapsedRealtime <= 0 ? 0 : elapsedRealtime;
    }
}
