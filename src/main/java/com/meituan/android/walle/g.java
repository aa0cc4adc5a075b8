package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Map;

/**
 * Reads channel information from the installed APK file.
 *
 */
public final class g {

    /**
     * Looks up a value in the channel map of the installed APK.
     *
     * @param context context
     * @param key     key of the value
     * @return the value or <code>null</code> if not found.
     */
    @Nullable
    public static String a(@NonNull Context context, @NonNull String key) {
        // A missing APK path makes the whole lookup return null rather than throw.
        Map<String, String> channels = f(context);
        return channels == null ? null : channels.get(key);
    }

    /**
     * Returns the installed APK's path from ApplicationInfo.sourceDir. A missing ApplicationInfo,
     * or any Throwable while reading it, yields null.
     */
    @Nullable
    private static String b(@NonNull Context context) {
        String sourceDir;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            sourceDir = applicationInfo.sourceDir;
        } catch (Throwable e) {
            return null;
        }

        return sourceDir;
    }

    /**
     * Returns the channel of the installed APK, or <code>defaultChannel</code> if not found.
     *
     * @param context        context
     * @param defaultChannel default value
     * @return channel
     */
    @Nullable
    public static String d(@NonNull Context context, @NonNull String defaultChannel) {
        // Only a missing info object falls back to defaultChannel; a null from inf.a() is returned
        // as is.
        b inf = e(context);
        return (inf == null) ? defaultChannel : inf.a();
    }

    @Nullable
    public static b e(@NonNull Context context) {
        String sourceDir = b(context);
        // TextUtils.isEmpty rejects both null and "", so c.a is never handed an empty path.
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return c.a(new File(sourceDir));
    }

    @Nullable
    public static Map<String, String> f(@NonNull Context context) {
        String sourceDir = b(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        // Same path guard as e(); the map comes from c.b on the APK file.
        return c.b(new File(sourceDir));
    }

    /**
     * Returns the channel of the installed APK, or null if not found.
     */
    @Nullable
    public static String c(@NonNull Context context) {
        // Passing null as the default makes "not found" come back as null.
        return d(context, null);
    }
}
