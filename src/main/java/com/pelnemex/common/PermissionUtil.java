/*
 * Runtime permission checks built on ContextCompat.checkSelfPermission, where a permission counts
 * as denied only when the result equals PERMISSION_DENIED.
 */
package com.pelnemex.common;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * @return 未被授予的权限，全部已授予时返回null
     */
    public static String[] getDeniedPermissions(Context context, @NonNull String... permissions) {
        // Keeps denied permissions in the order given, duplicates included. An empty input, or one
        // where every permission is granted, returns null rather than an empty array.
        List<String> deniedArray = new ArrayList<>();

        for (String permission : permissions) {
            if (isDenied(context, permission)) {
                deniedArray.add(permission);
            }
        }

        if (deniedArray.size() == 0) {
            return null;
        }
        return deniedArray.toArray(new String[0]);
    }

    /**
     * @return 任意一个权限属于为被允许的即为true
     */
    public static boolean hasAnyDenied(Context context, @NonNull String... permissions) {
        // Stops at the first denied permission. An empty input returns false.
        for (String permission : permissions) {
            if (isDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 权限是否被拒绝
     */
    public static boolean isDenied(Context context, @NonNull String permission) {
        return PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context,
                permission);
    }

    /**
     * @return 所有结果均未被拒绝时为true
     */
    public static boolean allGranted(@NonNull int[] grantResults) {
        // An empty results array returns true. Only PERMISSION_DENIED counts against the result.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

}
