/*
 * Works out where the app keeps its cache and files, and which storage roots the device has.
 * getCacheDirectory and getFilesDirectory try the app's external directory first, then the
 * internal one, then a path built by hand, so they always return a File even when storage is
 * missing. refreshStorage runs once when the class loads and again whenever it is called: it
 * clears the shared static lists, gets candidate roots from detectStorageMap (only below API 29),
 * and updateStorageLists fills primaryStorage, secondaryStorages and allStorages from that map.
 * getStorageInfo reads all of this state into a diagnostic text.
 */
package com.pelnemex.common.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoragePaths {

    // 主要的用于存储文件的 目录地址 secondary文件的地址,这个没有过他地址,所以假如有多个,便在这个数组中存储多个值, all=primary + secondary的集合
    private static final List<String> secondaryStorages = new ArrayList<String>();
    /**
     * Holds the primary root first, when one is found, followed by every secondary root; only
     * getStorageInfo reads it.
     */
    private static final List<String> allStorages = new ArrayList<String>();
    /**
     * Assigned only inside updateStorageLists, so it stays null until some branch there finds a
     * root.
     */
    private static String primaryStorage;

    /**
     * Replaced by each refreshStorage call and never null after the static initializer, which
     * getStorageInfo relies on when it prints it; on API 29 and above it is an empty map.
     */
    private static Map<String, List<String>> storageMap; // 所有的文件可存储的路径 [存储独立], 对应key 为 EXTERNAL_STORAGE SECONDARY_STORAGE

    static {
        // Runs once at class load, so getPrimaryStorage and getSecondaryStorages already have
        // values before any caller invokes refreshStorage.
        refreshStorage();
    }

    /**
     * Returns application cache directory. Cache directory will be created on
     * SD card <i>("/Android/data/[app_package_name]/cache")</i> (if it is
     * mounted and has corresponding permission) or on internal memory if SD card
     * is inaccessible.
     *
     * @param context Application context
     * @param preferExternal Whether prefer external location for cache
     * @return Cache {@link File directory}.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        // Any exception from the external lookup is only logged, so control always falls through
        // to the internal cache directory.
        if (preferExternal) {
            try {
                appCacheDir = ensureExternalCacheDir(context);
            } catch (Exception e) {
                Log.e("StoragePath", "getCacheDirectory exception: " + e.getMessage());
            }
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            // Last resort: for package "a.b" this gives "/data/data/a.b/cache/"; the File is
            // returned without checking or creating the directory.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w("StoragePath", "Can't define system cache directory! " + cacheDirPath
                    + " will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Returns null only when the directory was missing and mkdirs failed; getExternalCacheDir can
     * itself return null, which is passed through for the caller's fallback.
     */
    private static File ensureExternalCacheDir(Context context) {
        final File file = context.getExternalCacheDir();
        // .nomedia is written only when the directory is newly created; an existing directory is
        // returned as is.
        if (file != null && !file.exists()) {
            final boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                Log.w("StoragePath", "Unable to create external cache directory");
                return null;
            }
            try {
                // Failing to create .nomedia is logged at info level and does not change the
                // returned directory.
                new File(file, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i("StoragePath", "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return file;
    }


    /**
     * Same steps as ensureExternalCacheDir, applied to the app's external files directory.
     */
    private static File ensureExternalFilesDir(Context context) {
        final File file = context.getExternalFilesDir(null);
        if (file != null && !file.exists()) {
            final boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                Log.w("StoragePath", "Unable to create external files directory");
                return null;
            }
            try {
                new File(file, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i("StoragePath", "Can't create \".nomedia\" file in application external files directory");
            }
        }
        return file;
    }

    /**
     * Same three tiers as getCacheDirectory, external, then internal, then a built path, but for
     * the files directory.
     */
    public static File getFilesDirectory(Context context, boolean perferExternal) {
        File appFilesDir = null;
        if (perferExternal) {
            try {
                appFilesDir = ensureExternalFilesDir(context);
            } catch (Exception e) {
                Log.e("StoragePath", "getFilesDirectory exception: " + e.getMessage());
            }
        }
        if (appFilesDir == null) {
            appFilesDir = context.getFilesDir();
        }
        if (appFilesDir == null) {
            // For package "a.b" this gives "/data/data/a.b/files/", returned without being
            // created.
            String filesDir = "/data/data/" + context.getPackageName() + "/files/";
            Log.w("StoragePath", "Can't define system files directory! " + filesDir + " will be used.");
            appFilesDir = new File(filesDir);
        }
        return appFilesDir;
    }

    /**
     * Prefers external storage, so this returns the internal cache directory only when the
     * external one can't be had.
     */
    public static File getDefaultCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    public static String getPrimaryStorage() {
        return primaryStorage;
    }

    public static File getDefaultFilesDirectory(Context context) {
        return getFilesDirectory(context, true);
    }

    /**
     * Returns the live list: refreshStorage clears and refills this same object, so a held
     * reference sees each refresh, and changes made through it alter the shared state.
     */
    public static List<String> getSecondaryStorages() {
        return secondaryStorages;
    }


    /**
     * Clears both lists before rebuilding; primaryStorage is not cleared here and is overwritten
     * only if updateStorageLists finds a root.
     */
    public static void refreshStorage() {
        secondaryStorages.clear();
        allStorages.clear();
        // Stays null when external storage isn't in the MEDIA_MOUNTED state, which sends
        // updateStorageLists to its fallback branch.
        String primaryStorage1 = null;

        if (isExternalStorageMounted()) {
            primaryStorage1 = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // From API 29 the map stays empty, so the primary root can only come from Environment and
        // no secondary roots are found.
        if (Build.VERSION.SDK_INT < 29) {
            storageMap = detectStorageMap();
        } else {
            storageMap = new HashMap<>();
        }
        Log.d("StoragePath", "test !!!!!!! mStorageMap:" + storageMap);
        updateStorageLists(primaryStorage1, storageMap);
    }

    /**
     * 根据外置sd卡信息, 组成主要存储卡路径和副加路径
     * @param primaryStorage 主要存储卡 /storage/emulated/0?
     * @param storageMap  存储集合
     */
    private static void updateStorageLists(String primaryStorage, Map<String, List<String>> storageMap) {
        // Picks the primary root and appends the secondary ones. Example: mounted primary
        // "/mnt/sd1", SECONDARY ["/mnt/sd1"], EXTERNAL ["/storage/emulated/0"] gives
        // primaryStorage "/storage/emulated/0" and allStorages ["/storage/emulated/0",
        // "/mnt/sd1"].
        List<String> ext_storages = storageMap.get("EXTERNAL_STORAGE");
        List<String> sec_storages = storageMap.get("SECONDARY_STORAGE");

        // With no mounted primary, the first EXTERNAL_STORAGE entry stands in; if there is none,
        // allStorages gets no primary entry.
        if (TextUtils.isEmpty(primaryStorage)) {
            //不可用
            if (ext_storages != null && ext_storages.size() > 0) {
                allStorages.add(ext_storages.get(0));
                // Qualified with the class name because the parameter of the same name hides the
                // static field.
                StoragePaths.primaryStorage = ext_storages.get(0);
            }
        } else {
            //可用
            if (sec_storages != null && sec_storages.contains(primaryStorage)) {
                //sdcard在  SECONDARY_STORAGE 中
                if (ext_storages != null && ext_storages.size() > 0) {
                    // The mounted path is one of the secondary roots, so the EXTERNAL_STORAGE
                    // entry is taken as primary and the mounted path is added later with the
                    // secondaries.
                    allStorages.add(ext_storages.get(0));
                    StoragePaths.primaryStorage = ext_storages.get(0);
                }

            } else {
                // Usual case: the mounted path is not listed as secondary and becomes the primary
                // root as is.
                allStorages.add(primaryStorage);
                StoragePaths.primaryStorage = primaryStorage;
            }
        }

        //添加可用的外置存储卡
        if (sec_storages != null && sec_storages.size() > 0) {
            // Secondaries always come after the primary in allStorages; secondaryStorages holds
            // only them.
            allStorages.addAll(sec_storages);
            secondaryStorages.addAll(sec_storages);
        }
        Log.d("StoragePath", "test!!! mAllStorageList" + allStorages.size());
    }

    /**
     * Builds the root map from the environment and the file system. EXTERNAL_STORAGE gets one
     * entry from the first source that yields one, in order: EMULATED_STORAGE_TARGET + "/0", then
     * "/storage/emulated/0", then the EXTERNAL_STORAGE variable. SECONDARY_STORAGE comes from the
     * variable and, on API 23 and above, from mount parsing.
     */
    private static Map<String, List<String>> detectStorageMap() {
        Map<String, String> envs = System.getenv();
        Map<String, List<String>> storageMap = new HashMap<>();

        //根据关键字EMULATED_STORAGE_TARGET, 获取到主要的存储设备
        //EMULATED_STORAGE_TARGET一般是表示内置存储卡路径
        String emulated_storage_target = envs.get("EMULATED_STORAGE_TARGET");
        // Example: EMULATED_STORAGE_TARGET "/storage/emulated" is checked as "/storage/emulated/0"
        // and kept only if that path exists.
        if (!TextUtils.isEmpty(emulated_storage_target)) {

            //一般是 /storage/emulated/0
            File fileOne = new File(emulated_storage_target + File.separator + "0");
            if (fileOne.exists()) {
                // Arrays.asList gives a fixed-size list; updateStorageLists only reads it.
                storageMap.put("EXTERNAL_STORAGE", Arrays.asList(fileOne.getAbsolutePath()));
            }
        }

        //直接判断路径/storage/emulated/0 是否存在
        if (!storageMap.containsKey("EXTERNAL_STORAGE")) {
            // Runs only when the emulated target gave nothing.
            File file = new File("/storage/emulated/0");
            if (file.exists()) {
                storageMap.put("EXTERNAL_STORAGE", Arrays.asList(file.getAbsolutePath()));
            }
        }

        // Last source for the primary root; unlike the two above it stores an entry even when the
        // path doesn't exist.
        if (!storageMap.containsKey("EXTERNAL_STORAGE")) {
            //一般是内置sd卡的路径
            String emulated_external_storage = envs.get("EXTERNAL_STORAGE");
            if (!TextUtils.isEmpty(emulated_external_storage)) {
                List<String> sab = new ArrayList<>();
                try {
                    //判断这个路径是否存在
                    File file = new File(emulated_external_storage);
                    // Computed before the exists checks, so an IOException here skips them and the
                    // catch stores the raw string.
                    File canonicalFile = file.getCanonicalFile();
                    if (file.exists()) {
                        sab.add(file.getAbsolutePath());
                    } else if (canonicalFile.exists()) {
                        sab.add(canonicalFile.getAbsolutePath());
                    } else {
                        // Neither form exists, but the raw value is still recorded.
                        sab.add(emulated_external_storage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    sab.add(emulated_external_storage);
                }
                storageMap.put("EXTERNAL_STORAGE", sab);
            }
        }


        //一般是外置ss卡路径 , 多个使用:隔开, 是可用的路径集合
        if (envs.containsKey("SECONDARY_STORAGE")) {
            String emulated_external_sdcards = envs.get("SECONDARY_STORAGE");
            // Colon-separated: "/mnt/a::/mnt/b" splits into "/mnt/a", "" and "/mnt/b", and the
            // empty piece is skipped below.
            String[] storages = emulated_external_sdcards.split(":");
            List<String> sab_list = new ArrayList<>();
            for (String sab : storages) {
                if (!TextUtils.isEmpty(sab)) {
                    //可用路径
                    File file = new File(sab);
                    try {
                        // listFiles returns null for a non-directory or an unreadable one, so only
                        // existing, listable directories are kept.
                        if (file.exists() && file.listFiles() != null) {
                            sab_list.add(sab);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The key is added only when at least one path survives the filter.
            if (sab_list.size() > 0) {
                //可用路径添加进去
                storageMap.put("SECONDARY_STORAGE", sab_list);
            }
        }



        //SECONDARY_STORAGE 中已有存在的路径时直接返回, 否则通过 MountsParser 获取挂载的外部路径, 可访问的存入可用集合中
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any existing secondary path ends detection here, skipping the mount read entirely.
            List<String> secondary_storage_mapping = storageMap.get("SECONDARY_STORAGE");
            if (secondary_storage_mapping != null && secondary_storage_mapping.size() > 0) {
                for (String item : secondary_storage_mapping) {
                    File file = new File(item);
                    if (file.exists()) {
                        //可用路径存在, 不需要再读取挂载信息
                        return storageMap;
                    }
                }
            }

            //读取挂载信息
            MountsParser mountsParser = new MountsParser();
            // Reached on API 23+ only when no secondary path was kept from the environment.
            mountsParser.readMounts();
            List<String> external_paths = mountsParser.getExternalPaths();
            List<String> emulated_storage_mapping = storageMap.get("EXTERNAL_STORAGE");
            // No EXTERNAL_STORAGE found: there is no primary path to leave out.
            String emulated_storage_path = emulated_storage_mapping == null ? null : emulated_storage_mapping.get(0);
            if (external_paths != null) {
                // Drops the primary path so it can't show up again as a secondary root; with no
                // EXTERNAL_STORAGE entry the argument is null.
                external_paths.remove(emulated_storage_path);
                if (external_paths.size() > 0) {
                    List<String> sec_path = new ArrayList<>();
                    for (String path : external_paths) {
                        File file = new File(path);
                        try {
                            // Same listable-directory filter as for the SECONDARY_STORAGE
                            // variable.
                            if (file.exists() && file.listFiles() != null) {
                                sec_path.add(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (sec_path.size() > 0) {
                        // Replaces any SECONDARY_STORAGE entry set from the environment.
                        storageMap.put("SECONDARY_STORAGE", sec_path);
                    }
                }
            }
        }
        return storageMap;
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得app的磁盘缓存路径
     */
    public static File getCacheSubDirectory(Context context, String dirName) {
        // Base is external-first; on success returns e.g. base/Cache for dirName "Cache".
        File baseDir = getDefaultCacheDirectory(context);
        File dir = new File(baseDir, dirName);
        // mkdir creates one level only, so a name whose parents are missing fails; on failure the
        // base directory is returned instead of null.
        if (dir.exists() || dir.mkdir()) {
            baseDir = dir;
        }
        return baseDir;
    }

    /**
     * 获得app的磁盘下files路径
     */
    public static File getFilesSubDirectory(Context context, String dirName) {
        // Same as getCacheSubDirectory, under the files directory.
        File baseDir = getDefaultFilesDirectory(context);
        File dir = new File(baseDir, dirName);
        if (dir.exists() || dir.mkdir()) {
            baseDir = dir;
        }
        return baseDir;
    }

    /**
     * 获得该设备的相关存储信息
     */
    public static String getStorageInfo(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("Brand: ").append(Build.BRAND)
                .append(", Model: ").append(Build.MODEL)
                .append(", SDKVersionName: ").append(Build.VERSION.RELEASE);
        // Any exception stops the rest of this block but keeps what was already appended;
        // getExternalFilesDir(null) can return null, and dereferencing it then lands in the catch.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            info.append("\nHeapLimit: " + am.getMemoryClass());
            info.append(", HeapSize: " + am.getLargeMemoryClass());
            info.append(", isLowRamDevice: " + am.isLowRamDevice());
            info.append("\nExternalFilesDir: " + context.getExternalFilesDir(null).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> envs = System.getenv();

        info.append("\nEMULATED_STORAGE_TARGET: " + envs.get("EMULATED_STORAGE_TARGET"));
        info.append("\nEXTERNAL_STORAGE: " + envs.get("EXTERNAL_STORAGE"));
        info.append("\nSECONDARY_STORAGE: " + envs.get("SECONDARY_STORAGE"));
        String EXTERNAL_STORAGE2 = "/storage/emulated/0";
        info.append("\n" + EXTERNAL_STORAGE2 + " exist: " + new File(EXTERNAL_STORAGE2).exists());

        String ExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        info.append("\nExternalStorageDirectory: " + ExternalStorageDirectory);
        info.append("\nExternalStorage: " + primaryStorage);
        info.append("\nSecondaryStorage: " + secondaryStorages.toString());

        // Lists each known root with whether it exists and is writable; empty entries are skipped.
        for (String path : allStorages) {
            if (!TextUtils.isEmpty(path)) {
                //可用路径
                File file = new File(path);
                info.append("\n").append(path)
                        .append(" exit:" + file.exists())
                        .append(" canWrite:" + file.canWrite());
            }
        }

        info.append("\nStorageMap: " + storageMap.toString());

        //可用的cache文件夹
        info.append("\nCACHE_DIR: " + getCacheSubDirectory(context, "Cache").getAbsolutePath());

        //可用的日志目录, 外置存储优先
        info.append("\nLOG_DIR: " + getFilesSubDirectory(context, "Logs").getAbsolutePath());
        // The CACHE_DIR and LOG_DIR lines call the sub-directory helpers, so building this text
        // also creates the Cache and Logs folders if they are missing.
        return info.toString();
    }


}
