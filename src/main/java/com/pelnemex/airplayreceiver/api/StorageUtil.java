/*
 * Resolves the app's cache and files directories. It prefers external storage when the state is
 * MEDIA_MOUNTED and WRITE_EXTERNAL_STORAGE is granted, then falls back to the context's internal
 * directories and finally to a fixed /data/data/<package> path. The public getters call private
 * external helpers that create a missing directory and a .nomedia marker in it. CACHE_DIR and
 * LOG_DIR are computed once during class initialisation from AirplayReceiverManager's app context,
 * so that context must be set before any member of this class is first used.
 */
package com.pelnemex.airplayreceiver.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.pelnemex.airplayreceiver.AirplayReceiverManager;

import java.io.File;
import java.io.IOException;

public class StorageUtil {
    public static final String TAG = "StorageUtil";
    /**
     * Cache directory
     */
    public static String CACHE_DIR = getCacheDirectory(AirplayReceiverManager.getInstance().getAppContext(),true).getAbsolutePath();

    /**
     * Directory for keeping log
     */
    public static String LOG_DIR = getIndividualFilesDirectory(AirplayReceiverManager.getInstance().getAppContext(), "Logs").getAbsolutePath();

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        // If reading the state throws, this initial value stays, never equals MEDIA_MOUNTED, and
        // the external branch is skipped.
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception | Error e) {
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }
        // Reached when external storage was not chosen or the helper returned null because mkdirs
        // failed.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }

        return appCacheDir;
    }

    private static File getExternalCacheDir(Context context) {
        File appCacheDir = context.getExternalCacheDir();
        // Creation and the .nomedia marker happen only when the directory is missing; an existing
        // one is returned as is.
        if (appCacheDir != null && !appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w(TAG, "Unable to create external cache directory");
                return null;
            }
            try {
                // A failure here is only logged, and the directory is still returned.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i(TAG, "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

    /**
     * Same steps as getExternalCacheDir, applied to the external files directory.
     */
    private static File getExternalFilesDir(Context context) {
        File appFilesDir = context.getExternalFilesDir(null);
        if (appFilesDir != null && !appFilesDir.exists()) {
            if (!appFilesDir.mkdirs()) {
                Log.w(TAG, "Unable to create external files directory");
                return null;
            }
            try {
                new File(appFilesDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i(TAG, "Can't create \".nomedia\" file in application external files directory");
            }
        }
        return appFilesDir;
    }

    public static File getFilesDirectory(Context context, boolean preferExternal) {
        File appFilesDir = null;
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception | Error e) {
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasExternalStoragePermission(context)) {
            appFilesDir = getExternalFilesDir(context);
        }
        if (appFilesDir == null) {
            appFilesDir = context.getFilesDir();
        }
        if (appFilesDir == null) {
            String filesDirPath = "/data/data/" + context.getPackageName() + "/files/";
            Log.w(TAG, "Can't define system files directory! " +filesDirPath + " will be used.");
            appFilesDir = new File(filesDirPath);
        }
        return appFilesDir;
    }

    /**
     * mkdir creates just one level, so the parent must exist; on failure the parent directory is
     * returned instead of null.
     */
    public static File getIndividualFilesDirectory(Context context, String directoryName) {
        File dir = getFilesDirectory(context, true);
        File individualDir = new File(dir, directoryName);
        if (individualDir.exists() || individualDir.mkdir()) {
            return individualDir;
        }
        return dir;
    }

    /**
     * checkCallingOrSelfPermission also grants when the app itself holds the permission, not only
     * a calling process.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context
                .checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
