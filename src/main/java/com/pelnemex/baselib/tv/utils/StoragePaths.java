/*
 * Resolves app storage directories into public static fields when the class is first loaded, and
 * again whenever initPaths is called. The root prefers primary storage, then the first secondary
 * storage, then the app's default files directory. appStoragePath always copies the root, while
 * the cache and Logs paths come from the app's own directories.
 */
package com.pelnemex.baselib.tv.utils;

import android.text.TextUtils;

import com.pelnemex.baselib.tv.GlobalApplication;

public class StoragePaths {

    public static String rootStoragePath;
    public static String appStoragePath;
    public static String cachePath;
    public static String logsPath;

    static {
        // Running in the static initializer means GlobalApplication's context must exist before
        // any field here is first read.
        initPaths();
    }

    public static void initPaths() {
        rootStoragePath = com.pelnemex.common.storage.StoragePaths.getPrimaryStorage();
        // The secondary storage is used only when the primary storage path is null or empty and at
        // least one secondary storage exists.
        if (TextUtils.isEmpty(rootStoragePath) && com.pelnemex.common.storage.StoragePaths.getSecondaryStorages().size() > 0) {
            rootStoragePath = com.pelnemex.common.storage.StoragePaths.getSecondaryStorages().get(0);
        }
        if (TextUtils.isEmpty(rootStoragePath)) {
            // This is the last fallback, used when neither primary nor secondary storage gave a
            // path.
            rootStoragePath = com.pelnemex.common.storage.StoragePaths.getDefaultFilesDirectory(GlobalApplication.getAppContext()).getAbsolutePath();
        }
        cachePath = com.pelnemex.common.storage.StoragePaths.getDefaultCacheDirectory(GlobalApplication.getAppContext()).getAbsolutePath();

        logsPath = com.pelnemex.common.storage.StoragePaths.getFilesSubDirectory(GlobalApplication.getAppContext(), "Logs").getAbsolutePath();
        appStoragePath = rootStoragePath;
    }
}
