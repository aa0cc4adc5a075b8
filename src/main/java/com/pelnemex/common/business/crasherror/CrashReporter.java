package com.pelnemex.common.business.crasherror;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends every uncaught exception, with the app's key and build date, to a crash log file, then
 * hands it on to the handler that was there before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private String apiKey;
    private String buildDate;
    private String crashPath;
    private Thread.UncaughtExceptionHandler previous;

    private static class Holder {
        static final CrashReporter INSTANCE = new CrashReporter();
    }

    public static CrashReporter getInstance() {
        return Holder.INSTANCE;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public synchronized void install(Context context, String crashPath) {
        this.crashPath = crashPath;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try (PrintWriter out = new PrintWriter(new FileWriter(crashPath, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " thread=" + thread.getName() + " key=" + apiKey + " build=" + buildDate
                    + " device=" + Build.BRAND + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
            out.println(Log.getStackTraceString(throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
