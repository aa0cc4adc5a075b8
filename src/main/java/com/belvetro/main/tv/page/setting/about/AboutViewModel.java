/*
 * Backs the about page: holds version text, a loading flag and a status message as observable
 * fields, and runs the feedback upload and the update check. onFeedbackClick either starts
 * sendFeedback or launches the storage permission screen. sendFeedback checks the network, sets
 * the uploading state and runs sendLogs on a new thread, which zips the logs, submits them,
 * records the outcome and clears loading two seconds later on the main thread.
 */
package com.belvetro.main.tv.page.setting.about;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.databinding.ObservableField;

import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.baselib.tv.utils.StoragePaths;
import com.pelnemex.common.business.utils.AppStorageUtil;
import com.pelnemex.common.network.NetworkUtils2;
import com.pelnemex.common.safe.SafeHash;
import com.pelnemex.support.api.FeedbackApi;
import com.pelnemex.support.util.ZipUtil;
import com.pelnemex.wxbehavior.WxBehavior;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.TvPermissionsActivity;
import com.belvetro.main.tv.update.UpdateChecker;
import com.belvetro.main.tv.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class AboutViewModel extends BaseViewModel {
    /**
     * Set once in the constructor as V plus the version name, e.g. V2.3.1 for version name 2.3.1.
     */
    public ObservableField<String> version = new ObservableField<>();
    /**
     * True while a feedback status is shown; reset to false by a delayed main-thread post.
     */
    public ObservableField<Boolean> loading = new ObservableField<>();
    /**
     * Status text shown with loading: no network, uploading, success or failure.
     */
    public ObservableField<String> message = new ObservableField<>();

    public AboutViewModel(@NonNull Application application) {
        super(application);
        version.set("V" + GlobalApplication.getVersionName());
    }

    /**
     * Runs on the worker thread started by sendFeedback. When logs are requested and the log
     * directory exists, it is zipped under the cache path with a name hashed from a random UUID,
     * so each send gets a fresh file; otherwise the path passed on is null.
     */
    private void sendLogs(boolean isSendLogs, String mail, String text) {
        File fileLogs = new File(StoragePaths.logsPath);
        String logsZipPath = null;
        if (isSendLogs && fileLogs.exists()) {
            logsZipPath = StoragePaths.cachePath + File.separator + SafeHash.hash(UUID.randomUUID().toString()) + ".zip";
            ZipUtil.zipToFile(new String[]{StoragePaths.logsPath}, logsZipPath);
        }
        boolean contactResult = new FeedbackApi(d()).submitFeedbackWithFile(
                mail,
                text,
                logsZipPath);
        // The isSuccess parameter takes one of two fixed values so the event separates outcomes;
        // the message switches to the matching result string.
        if (contactResult) {
            Map<String, String> params = new HashMap<>();
            params.put("isSuccess", "正常");
            WxBehavior.getInstance().recordEventWith("Click_SendLogs", params);
            message.set(d().getString(StringRes.feedback_success));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("isSuccess", "异常");
            WxBehavior.getInstance().recordEventWith("Click_SendLogs", params);
            message.set(d().getString(StringRes.feedback_fail));
        }
        // Posted to the main looper, so loading clears on the main thread 2000 ms after the
        // result.
        new Handler(Looper.getMainLooper()).postDelayed(this::clearLoading, 2000);
    }
    private void sendFeedback(String mail, String text, boolean isSendLogs) {
        // Offline still shows the loading state with the no network message, cleared after 2000
        // ms, and nothing is sent.
        if (!NetworkUtils2.isNetworkAvailable(c())) {
            this.loading.set(true);
            message.set(d().getString(StringRes.no_network));
            new Handler(Looper.getMainLooper()).postDelayed(this::clearLoadingDelayed, 2000);
            return;
        }
        this.loading.set(true);
        message.set(d().getString(StringRes.feedback_uploading));
        // 上传反馈文件
        new Thread(() -> {
            sendLogs(isSendLogs, mail, text);
        }).start();
    }
    public void checkUpdate() {
        // Offline shows a toast and stops; otherwise a checking toast precedes the check.
        if (!NetworkUtils2.isNetworkAvailable(d())) {
            ToastUtils.showToast(d(), StringRes.no_network);
            return;
        }
        ToastUtils.showToast(d(), StringRes.update_checking);
        UpdateChecker updateChecker = new UpdateChecker(c(), true);
        updateChecker.checkUpdate(false);
    }
    public void onFeedbackClick() {
        // Feedback is sent when d() is null, storage write is granted or the log dir already
        // exists, using the device id as mail and brand, model and release as text; only otherwise
        // is the permission screen launched.
        if (d() == null || PermissionChecker.checkSelfPermission(d(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || new File(AppStorageUtil.logDir).exists()) {
            sendFeedback(DeviceUtil.getNewDeviceId(d()), "User submit: Brand " + Build.BRAND + ",Model " + Build.MODEL + ",SDKVersion " + Build.VERSION.RELEASE, true);
        } else {
            TvPermissionsActivity.launch(d(), false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    /**
     * Used after a send completes; clearLoadingDelayed below does the same reset after the offline
     * notice.
     */
    private void clearLoading() {
        this.loading.set(false);
    }
    private void clearLoadingDelayed() {
        this.loading.set(false);
    }
}
