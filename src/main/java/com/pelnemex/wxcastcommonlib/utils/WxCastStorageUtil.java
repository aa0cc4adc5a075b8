/*
 * Storage helpers: init resolves a base storage path and the cache, Logs, Config and Portrait
 * directories into static fields, which stay null until it runs. The other methods stand alone:
 * authority checks that classify document Uris, a file copy into a directory, directory creation,
 * age-based recursive deletion and a MediaStore data-column lookup. deleteAgedFileOrDir(String)
 * hands off to the File overload, and init relies on createDir for the base path.
 */
package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pelnemex.common.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WxCastStorageUtil {
    public static final String LOG_TAG = "MirrorStorageUtil";
    
    /**
     * Base storage path chosen by init; null before init is called.
     */
    public static String CURRENT_SDCARD;
    public static String CACHE_DIR;
    public static String LOG_DIR;
    public static String CONFIG_DIR;
    public static String PORTRAIT_DIR;


    /**
     * Each authority check compares the Uri's authority against one fixed provider authority, so a
     * Uri with no authority gives false, while a null Uri throws NullPointerException.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents"
                .equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isGE21() {
        return true;
    }

    public static boolean isMediaDocument(final Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Copies oldPath into the directory dstFile, creating it if missing, under the source's file
     * name. Returns the path actually written, or null when the source is missing or a directory,
     * the directory can't be made, the target file can't be created, or an I/O error occurs.
     */
    public static String copyFile(String oldPath, String dstFile) {
        InputStream inStream = null;
        OutputStream fs = null;
        File oldFile = new File(oldPath);
        if (oldFile.exists() && !oldFile.isDirectory()) {
            try {
                inStream = new FileInputStream(oldFile);
                final File parent = new File(dstFile);
                if (parent.exists() || parent.mkdirs()) {
                    final String newPath = FileUtil.makePath(dstFile, oldFile.getName());
                    // pick a path that does not collide with an existing file
                    final String existsPath = FileUtil.getNExistsPath(new File(newPath));
                    final File newFile = new File(existsPath);
                    // createNewFile returns false if a file already exists at existsPath, so
                    // nothing is overwritten and null is returned.
                    if (newFile.createNewFile()) {
                        fs = new FileOutputStream(newFile);
                        // Copies in 102400-byte chunks until read returns -1 at end of stream; a
                        // 250000-byte file needs at least three reads, e.g. 102400, 102400 and
                        // 45200 bytes.
                        byte[] buffer = new byte[102400];
                        int bytesRead;
                        while ((bytesRead = inStream.read(buffer, 0, 102400)) != -1) {
                            fs.write(buffer, 0, bytesRead);
                        }
                        return existsPath;
                    }
                    return null;
                }
                return null;
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return null;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                // Both streams are closed whichever return path was taken; a failure while closing
                // is only printed.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns true only if the path exists and is writable after the attempt; the result of mkdirs
     * itself is not checked.
     */
    public static boolean createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.exists() && file.canWrite()) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty path returns false, unlike the File overload, which returns true for a null
     * or missing file.
     */
    public static boolean deleteAgedFileOrDir(String path, long expire) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteAgedFileOrDir(new File(path), expire);
    }
    
    /**
     * Queries the content resolver for the single MediaStore data column and returns its value
     * from the first row, or null when the query yields no cursor or no rows; the cursor is closed
     * on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result
                // lacks the column.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Must run before the static directory fields are read.
     */
    public static void init(Context context) {
        // The base path falls back from primary storage to the first secondary storage to the
        // app's default files directory, each step taken only while the path is still empty.
        CURRENT_SDCARD = StoragePaths.getPrimaryStorage();
        if (TextUtils.isEmpty(CURRENT_SDCARD)
                && StoragePaths.getSecondaryStorages().size() > 0) {
            CURRENT_SDCARD = (String) StoragePaths.getSecondaryStorages().get(0);
        }

        if (TextUtils.isEmpty(CURRENT_SDCARD)) {
            CURRENT_SDCARD = StoragePaths.getDefaultFilesDirectory(context).getAbsolutePath();
        }

        CACHE_DIR = StoragePaths.getDefaultCacheDirectory(context).getAbsolutePath();

        LOG_DIR = StoragePaths.getFilesSubDirectory(context, "Logs").getAbsolutePath();
        CONFIG_DIR = StoragePaths.getFilesSubDirectory(context, "Config").getAbsolutePath();
        PORTRAIT_DIR = StoragePaths.getFilesSubDirectory(context, "Portrait").getAbsolutePath();

        // Only the base path is created here; the other directories are used as StoragePaths
        // returns them.
        createDir(CURRENT_SDCARD);

    }

    /**
     * Returns true when the file is null or already missing; otherwise returns whether this file
     * itself was deleted, ignoring the results for its children.
     */
    public static boolean deleteAgedFileOrDir(File file, long expire) {
        if (file == null || !file.exists()) {
            return true;
        }

        // Children are handled first so that a directory whose contents were all removed is empty
        // by the time its own delete is tried, since File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteAgedFileOrDir(f, expire);
                }
            }
        }

        // expire is in milliseconds: with 86400000 (one day), a file last modified 90000000 ms ago
        // is deleted, while one modified 3600000 ms ago is kept and false is returned.
        if (System.currentTimeMillis() - file.lastModified() > expire
                && file.canWrite()) {
            try {
                return file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
