/*
 * Resolves the app's file directories once and offers helpers to create directories and prune old
 * files. The static block fills the four path fields on first use of the class from
 * BusinessApplication's context, so that context must exist before anything touches
 * AppStorageUtil. deleteOlderThan walks a tree depth-first, and deletePathOlderThan wraps it for
 * string paths.
 */
package com.pelnemex.common.business.utils;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.business.BusinessApplication;
import com.pelnemex.common.storage.StoragePaths;

import java.io.File;

public class AppStorageUtil {
    public static String appDir;
    public static String logDir;
    public static String configDir;
    public static String portraitDir;

    static {
        initDirs();
    }

    /**
     * Create the directory if it does not exist yet
     *
     * @param dirStr need to create
     * @return whether the directory exists and is writable
     */
    public static boolean createDir(String dirStr) {
        // The result comes from re-checking exists and canWrite after the attempt, not from
        // mkdirs, so a directory created meanwhile by another caller still counts as success.
        boolean isSettingDir = false;
        try {
            File File = new File(dirStr);

            if (!File.exists()) {
                File.mkdirs();
            }

            if (File.exists() && File.canWrite()) {
                isSettingDir = true;
            }

        } catch (Exception e) {
            isSettingDir = false;
            Log.e("AppStorageUtil", "createDir exception = " + e.getMessage());
        }
        return isSettingDir;

    }

    /**
     * Children are visited first so a directory can be emptied before its own delete, and their
     * results are ignored. A null or missing file returns true, a fresh or unwritable one false.
     * For example, with time 86400000 a file modified two days ago is deleted.
     */
    public static boolean deleteOlderThan(File f, final long time) {
        boolean isDeleted = false;
        if (f == null || !f.exists()) {
            isDeleted = true;
            return isDeleted;
        }
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (null != files) {
                for (File child : files) {
                    deleteOlderThan(child, time);
                }
            }
        }
        if (((System.currentTimeMillis() - f.lastModified()) > time)) {
            if (!f.canWrite()) {
                return false;
            }
            try {
                isDeleted = f.delete();
            } catch (Exception e) {
                e.printStackTrace();
                isDeleted = false;
            }
        }
        return isDeleted;
    }

    public static boolean deletePathOlderThan(String path, final long time) {
        boolean isDeleted = false;
        // Unlike deleteOlderThan's null case, a null or empty path returns false.
        if (TextUtils.isEmpty(path)) {
            return isDeleted;

        }

        File f = new File(path);
        isDeleted = deleteOlderThan(f, time);
        return isDeleted;
    }

    private static void initDirs() {
        appDir = StoragePaths.getDefaultFilesDirectory(BusinessApplication.getContext()).getAbsolutePath();
        logDir = StoragePaths.getFilesSubDirectory(BusinessApplication.getContext(), "Logs").getAbsolutePath();
        configDir = StoragePaths.getFilesSubDirectory(BusinessApplication.getContext(), "Config").getAbsolutePath();
        portraitDir = StoragePaths.getFilesSubDirectory(BusinessApplication.getContext(), "Portrait").getAbsolutePath();
    }
}
