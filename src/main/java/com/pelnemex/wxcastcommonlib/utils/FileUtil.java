package com.pelnemex.wxcastcommonlib.utils;

import java.io.File;

public class FileUtil {
    public static String makePath(String dir, String name) {
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * The file's own path when it does not exist yet, otherwise the first free "name(n).ext" beside
     * it.
     */
    public static String getNExistsPath(File file) {
        if (!file.exists()) {
            return file.getAbsolutePath();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; ; n++) {
            File candidate = new File(file.getParentFile(), base + "(" + n + ")" + ext);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
    }

    /**
     * Deletes a file, or a directory with everything in it; with keepRoot the directory itself
     * stays and only its content goes. True when nothing that should go is left.
     */
    public static boolean deleteFileOrDir(File file, boolean keepRoot) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                ok &= deleteFileOrDir(child, false);
            }
        }
        if (!keepRoot || !file.isDirectory()) {
            ok &= file.delete();
        }
        return ok;
    }
}
