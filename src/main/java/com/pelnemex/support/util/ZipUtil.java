/*
 * Builds one zip archive from local file paths, content URIs, or both. zipFiles creates the target
 * file, opens a buffered ZipOutputStream, adds paths through zipPaths and URIs through zipUris,
 * and closes the stream in finally. addFileToZip walks directories recursively, and every file or
 * URI ends in writeEntry, which starts the entry and copies the bytes. Failures are logged instead
 * of being thrown to the caller.
 */
package com.pelnemex.support.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Returns false instead of throwing. One example is a name already in the archive, since
     * putNextEntry rejects duplicate names with a ZipException, and writeEntry then skips that
     * entry's data.
     */
    private static boolean addEntry(ZipOutputStream outputStream, String name) {
        try {
            ZipEntry entry = new ZipEntry(name);
            outputStream.putNextEntry(entry);
            return true;
        } catch (IOException e) {
            Log.e("FileZip", "ZipException addNextEntry" + e.getMessage());
            return false;
        }

    }

    /**
     * Entry names carry the path below the top item. A directory logs holding a.txt and sub/b.txt
     * yields logs/a.txt and logs/sub/b.txt. An empty or unlistable directory is kept as a single
     * logs/ entry.
     */
    private static void addFileToZip(File file, String fileName, ZipOutputStream outputStream) throws IOException {
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles == null || subFiles.length == 0){
                addEntry(outputStream, fileName + "/");
            }
            if (subFiles != null) {
                for (File item : subFiles) {
                    addFileToZip(item, fileName + "/" + item.getName(), outputStream);
                }
            }
        } else {
            FileInputStream inputStream = new FileInputStream(file);
            writeEntry(inputStream, fileName, outputStream);
        }
    }

    public static void zipUris(Context context, Uri[] fileUris, ZipOutputStream outputStream) {
        if (context == null) {
            Log.e("FileZip", "zipFiles context is null");
            return;
        }
        if (outputStream == null) {
            Log.e("FileZip", "zipFiles outputStream is null");
            return;
        }
        if (fileUris == null || fileUris.length == 0) {
            Log.e("FileZip", "fileUris is null");
            return;
        }
        try {
            for (Uri fileUri : fileUris) {
                if (fileUri != null) {
                    // The name from FileUtil2 becomes the entry name at the archive root. If two
                    // URIs share a name, the second one adds no entry.
                    String name = FileUtil2.getFileName(context, fileUri);
                    InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
                    writeEntry(inputStream, name, outputStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles IOException" + e.getMessage());
        }
    }

    public static void zipFiles(Context context, String[] filePaths, Uri[] fileUris, String zipFile) {
        if (TextUtils.isEmpty(zipFile)) {
            Log.e("FileZip", "zipFile is null!");
            return;
        }
        // Proceeds when either array has items. The other array may be null or empty, because
        // zipPaths and zipUris each log and return on empty input.
        if ((filePaths == null || filePaths.length == 0) && (fileUris == null || fileUris.length == 0)) {
            Log.e("FileZip", "zipFiles filePaths or fileUris is null.");
            return;
        }
        ZipOutputStream outputStream = null;
        try {
            File file = new File(zipFile);
            file.createNewFile();
            outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            zipPaths(filePaths, outputStream);
            zipUris(context, fileUris, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles" + e.getMessage());
            File file = new File(zipFile);
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void zipToFile(String[] filePaths, String zipFile) {
        // With a null context the zipUris step logs and returns, so only the paths are archived.
        zipFiles(null, filePaths, null, zipFile);
    }

    public static void zipPaths(String[] filePaths, ZipOutputStream outputStream) {
        if (outputStream == null) {
            Log.e("FileZip", "zipFiles outputStream is null.");
            return;
        }
        if (filePaths == null || filePaths.length == 0) {
            Log.e("FileZip", "zipFiles filePaths is null.");
            return;
        }
        try {
            for (String filePath : filePaths) {
                File file = new File(filePath);
                // Missing or unreadable paths are skipped without a log entry, and the remaining
                // paths are still added.
                if (!file.exists()) {
                    continue;
                }
                if (!file.canRead()) {
                    continue;
                }
                addFileToZip(file, file.getName(), outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles IOException" + e.getMessage());
        }
    }

    private static void writeEntry(InputStream inputStream, String entryName, ZipOutputStream outputStream) throws IOException {
        byte[] buffer = new byte[2048];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 2048);
        try {
            if (addEntry(outputStream, entryName)) {
                int count;
                // Copies in chunks of at most 2048 bytes, so a 5000-byte file is usually written
                // as 2048, 2048 and 904 bytes. The entry is left open here: putNextEntry closes it
                // when the next entry starts, and close finishes the last one.
                while ((count = bufferedInputStream.read(buffer, 0, 2048)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
            }
        } finally {
            bufferedInputStream.close();
            inputStream.close();
        }
    }
}
