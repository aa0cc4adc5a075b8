/*
 * Throttles update checks and presents their results. checkUpdate runs the base check only when
 * six hours have passed since the stored last-check time and a network is available.
 * onUpdateResult handles a returned UpdateData. It stores the reported version name and code in
 * preferences and, for an enforced update, resets the last-check time so the next checkUpdate call
 * checks again. When enabled, it also shows an UpdateDialog whose confirm button opens the store
 * listing.
 */
package com.belvetro.main.tv.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.pelnemex.common.network.NetworkUtils2;
import com.pelnemex.common.storage.PreferencesHelper;
import com.pelnemex.support.data.UpdateData;
import com.pelnemex.support.update.BaseUpdateChecker;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.StyleRes;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateChecker extends BaseUpdateChecker {

    /**
     * Used for strings, the dialog and opening the store. A null or finishing activity makes
     * onUpdateResult do nothing.
     */
    private Activity activity2;

    private ExecutorService executor;

    private String apkFileName = "upgrade.apk";

    /**
     * Set to 0 by the constructor, and the override is applied only when above 0, so the dialog
     * keeps its default layout.
     */
    private int dialogLayout;

    /**
     * Taken from isShow; when false, results are still saved but no dialog appears.
     */
    private boolean showDialog;

    private boolean checkInProgress = false;

    private int requestCode = 106;

    public UpdateChecker(Activity activity, boolean isShow) {
        super(activity, 0);
        this.activity2 = activity;
        this.dialogLayout = 0;
        this.showDialog = isShow;
        this.executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Tries the market: scheme first. If no app handles it, ActivityNotFoundException falls back
     * to the Google Play web page for the same package.
     */
    private void openMarket(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void saveLatestVersion(String latestVersion) {
        // A null or empty version leaves the previously stored value in place.
        if (!TextUtils.isEmpty(latestVersion)) {
            PreferencesHelper.getInstance().putString("base_info", "LATEST_CHECK_VERSION_KEY", latestVersion);
        }
    }

    private void saveLatestVersionCode(int serverVersionCodeInt) {
        // Codes of 0 or below are not stored.
        if (serverVersionCodeInt > 0) {
            PreferencesHelper.getInstance().putInt("base_info", "LATEST_CHECK_VERSION_CODE_KEY", serverVersionCodeInt);
        }
    }

    @Override
    protected void onUpdateResult(UpdateData updateData) {
        if (updateData == null || this.activity2 == null || this.activity2.isFinishing()) {
            return;
        }
        if (updateData.isEnforcement()) {
            // A last-check time of 0 makes the elapsed time exceed six hours, so every later
            // checkUpdate call checks again while the update stays enforced.
            PreferencesHelper.getInstance().putLong("base_info", "LAST_CHECK_TIME_KEY", 0);
        }
        saveLatestVersion(updateData.getVersion());
        String versionCode = updateData.getVersionCode();
        // A null code throws NullPointerException, and a non-numeric one such as "12a" makes
        // parseInt throw NumberFormatException. Either leaves the method before the dialog is
        // built.
        Objects.requireNonNull(versionCode);
        saveLatestVersionCode(Integer.parseInt(versionCode));
        // For version "2.3.1" the title reads the dialog title string followed by " (v2.3.1)".
        String title = this.activity2.getString(StringRes.server_update_dialog_title) + " (v" + updateData.getVersion() + ")";
        if (this.showDialog) {
            final UpdateDialog dialog = new UpdateDialog(this.activity2, StyleRes.HomeUpdateDialog);
            if (dialogLayout > 0) {
                dialog.setLayoutId(dialogLayout);
            }
            dialog.setContent(title, updateData.selectChangeLog());
            // An enforced dialog hides its cancel button.
            dialog.setEnforcement(updateData.isEnforcement());
            dialog.setNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An enforced dialog stays open after the store opens, and it is not
                    // cancelable, so the user cannot get past it.
                    if (!updateData.isEnforcement()) {
                        dialog.dismiss();
                    }
                    openMarket(UpdateChecker.this.activity2);
                }
            });
            dialog.show();
        }
    }

    // Checks for updates at most once every six hours and only when a network is available.
    public void checkUpdate(Activity activity) {
        PreferencesHelper sharedPreferenceHelper = PreferencesHelper.getInstance();
        long lastCheckTime = sharedPreferenceHelper.getLong("base_info", "LAST_CHECK_TIME_KEY", 0);
        long currentTime = System.currentTimeMillis();
        // A stored time later than now, as after the clock is set back, is treated as never
        // checked.
        if (lastCheckTime > currentTime) {
            lastCheckTime = 0;
        }
        // Six hours is 21,600,000 ms, which fits in an int. A last check at 10:00 blocks calls
        // until just after 16:00.
        if (currentTime - lastCheckTime > 6 * 60 * 60 * 1000 && NetworkUtils2.isNetworkAvailable(activity)) {
            // The time is stored before the base check runs, so a check that fails still waits the
            // full interval.
            sharedPreferenceHelper.putLong("base_info", "LAST_CHECK_TIME_KEY", currentTime);
            super.checkUpdate(true);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
