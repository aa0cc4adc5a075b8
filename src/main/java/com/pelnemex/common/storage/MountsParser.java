/*
 * Finds writable removable-storage mount points by reading /proc/mounts through a shell cat
 * process and filtering its rows. readMounts must run first, because it stores the text in a
 * static field that getExternalPaths parses. That field is shared by all instances. The string
 * arrays hold the filters: file system types, storage-like path words, and secure or emulated
 * paths to exclude.
 */
package com.pelnemex.common.storage;

import android.text.TextUtils;

import com.pelnemex.common.StringUtils;
import com.pelnemex.common.logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MountsParser {
    // 可能的文件系统类型
    public static final String[] fileSystemTypes = { "vfat", "fuse", "sdcardfs", "esdfs" };

    // 用于判断非外置存储器的挂载路径
    public static final String[] secureMountPaths = { "/mnt/secure", "/mnt/asec", "/mnt/asec" };

    // 用于判断非外置存储器的挂载路径
    public static final String[] emulatedPaths = {"/mnt/sdcard", "/mnt/sdcard/", "/sdcard", "/sdcard/",
            "/storage/sdcard0", "/storage/sdcard0/", "/mnt/shell/emulated", "/storage/emulated"};

    // 可能的存储设备标示字符串
    public static final String[] storageKeywords = { "sd", "card", "ext", "storage" };

    /**
     * Last successfully read mounts text; a failed read leaves the previous value in place, and
     * readMounts then returns it.
     */
    private static String mountsOutput = null;

    public String readMounts() {
        String mountsList = "/proc/mounts";
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            process = runtime.exec("cat " + mountsList);
            bufferedInputStream = new BufferedInputStream(
                    process.getInputStream());
            inputStreamReader = new InputStreamReader(bufferedInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String line = null;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is ended again with \n so that getExternalPaths can split rows on it.
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }

            mountsOutput = stringBuilder.toString();

        } catch (Exception e) {
            // Both Exception and Error are logged instead of thrown, so callers get null or stale
            // text rather than a failure.
            Logger.errorWithThrowable(e, "MountsParser catProcMounts exception:" + e.getMessage());
        } catch (Error e) {
            Logger.errorWithThrowable(e, "MountsParser catProcMounts error:" + e.getMessage());
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    // eat up exception
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // eat up exception
                    e.printStackTrace();
                }
            }

            // The process streams are closed and the process is destroyed even after a failure, so
            // no child process or pipe is left behind.
            if (process != null) {
                try {
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                } catch (IOException e) {
                    // eat up exception
                    e.printStackTrace();
                }
                process.destroy();
            }
        }
        return mountsOutput;
    }

    /**
     * 解析/proc/mounts 获取外置存储器路径
     */
    public List<String> getExternalPaths() {

        // Returns null when readMounts has not run or read nothing. An empty list means rows were
        // read but none matched.
        if (TextUtils.isEmpty(mountsOutput)) {
            return null;
        }

        String[] rows = mountsOutput.split("\n");
        if (rows == null)
            return null;
        List<String> mounts = new ArrayList<>();
        for (String row : rows) {
            // Rows follow the /proc/mounts layout of device, mount point, file system type and
            // options. The split is on single whitespace characters, and rows with four or fewer
            // tokens are skipped.
            String[] tokens = row.split("\\s");
            if (tokens != null && tokens.length > 3) {
                // Example: "/dev/fuse /storage/ABCD-1234 fuse rw,nosuid 0 0" passes these checks
                // on its type "fuse" and its mount point containing "storage".
                if (StringUtils.equalsAny(tokens[2], fileSystemTypes)
                        && StringUtils.containsAny(tokens[1], storageKeywords)
                        && !StringUtils.startsWithAny(tokens[1], secureMountPaths)
                        && !StringUtils.equalsAny(tokens[1], emulatedPaths)) {
                    File external = new File(tokens[1]);
                    // The mount point must exist as a directory, be mounted read-write and not sit
                    // directly under the root. So "/storage" itself, whose parent is "/", is
                    // dropped, while "/storage/ABCD-1234" is kept.
                    if (external.exists() && external.isDirectory()
                            && tokens[3].startsWith("rw,")
                            && !File.separator.equals(external.getParent())) {
                        mounts.add(tokens[1]);
                    }

                }
            }
        }
        return mounts;
    }
}
