/*
 * Answers package, permission and instant-app questions by calling through to the system services
 * of the held Context on every call, keeping no state beyond that Context. The simple getters
 * throw PackageManager.NameNotFoundException when the package is not installed. isCallerInstantApp
 * and doesUidOwnPackage branch on checks in m and pick a different lookup path depending on the
 * result.
 */
package com.google.android.gms.common.wrappers;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.m;

/**
 * A wrapper around {@link PackageManager}.
 */
public class PackageManagerWrapper {
    @NonNull
    protected final Context context;

    public PackageManagerWrapper(@NonNull Context context) {
        this.context = context;
    }

    public int checkCallingPermission(@NonNull String str) {
        // Grants when either the current binder caller or this process holds the permission,
        // returning PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return this.context.checkCallingOrSelfPermission(str);
    }

    @NonNull
    public CharSequence getAppLabel(@NonNull String str) throws PackageManager.NameNotFoundException {
        // Flags 0 is enough here, because the label needs only the basic ApplicationInfo.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(str, 0));
    }

    @NonNull
    public ApplicationInfo getApplicationInfo2(@NonNull String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(str, i);
    }

    @NonNull
    public PackageInfo getPackageInfo2(@NonNull String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(str, i);
    }

    public boolean isCallerInstantApp() {
        // A call from this same process is answered by a.a on the context instead of by looking up
        // the calling uid's package.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return a.a(this.context);
        }
        if (m.j()) {
            String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid returns null for a uid with no package, which yields false.
            if (nameForUid != null) {
                return this.context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }

    @TargetApi(19)
    public final boolean doesUidOwnPackage(int i, @NonNull String str) {
        if (m.e()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
                if (appOpsManager != null) {
                    // checkPackage throws SecurityException when the uid does not own the package,
                    // so reaching the return means ownership holds.
                    appOpsManager.checkPackage(i, str);
                    return true;
                }
                // This NullPointerException is not caught by the SecurityException handler and
                // reaches the caller.
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(i);
            // A null package name or a uid with no packages gives false without scanning.
            if (!(str == null || packagesForUid == null)) {
                for (String packageName : packagesForUid) {
                    if (str.equals(packageName)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
