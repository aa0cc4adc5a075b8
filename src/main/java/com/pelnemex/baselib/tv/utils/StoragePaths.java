package com.pelnemex.baselib.tv.utils;

import android.text.TextUtils;

import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.common.storage.StorageUtil;

public class StoragePaths {

    public static String rootStoragePath;
    public static String appStoragePath;
    public static String cachePath;
    public static String logsPath;

    static {
        initPaths();
    }

    public static void initPaths() {
        rootStoragePath = StorageUtil.getPrimaryStorage();
        // Fallback order: primary storage, then the first secondary storage, then the app's files
        // directory.
        if (TextUtils.isEmpty(rootStoragePath) && StorageUtil.getSecondaryStorages().size() > 0) {
            rootStoragePath = StorageUtil.getSecondaryStorages().get(0);
        }
        if (TextUtils.isEmpty(rootStoragePath)) {
            rootStoragePath = StorageUtil.getDefaultFilesDirectory(GlobalApplication.getAppContext()).getAbsolutePath();
        }
        cachePath = StorageUtil.getDefaultCacheDirectory(GlobalApplication.getAppContext()).getAbsolutePath();

        // Always under the app's files directory, whatever rootStoragePath becomes.
        logsPath = StorageUtil.getFilesSubDirectory(GlobalApplication.getAppContext(), "Logs").getAbsolutePath();
        appStoragePath = rootStoragePath;
    }
}
