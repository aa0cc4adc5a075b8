/*
 * Holds the display texts for the settings page and applies setting changes. Each setter stores
 * the value through `SettingManager`, pushes it to the mirror receiver or manager, and then
 * updates the bound text. `applyDeviceDefaults` restores resolution, name, show mode and cast
 * mode. If the show mode was changed, it stops the cast services and restarts the main activity
 * after a delay.
 */
package com.belvetro.main.tv.page.setting.normal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.pelnemex.baselib.tv.AppSession;
import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.common.MainHandler;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.eventbus.EventMessage;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiver;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiverManager;
import com.belvetro.main.tv.page.main.MainActivity;

import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

public class NormalSettingViewModel extends BaseViewModel {

    public ObservableField<String> resolutionText = new ObservableField<>();

    public ObservableField<String> castModeText = new ObservableField<>();

    public ObservableField<String> deviceName = new ObservableField<>();

    public ObservableField<String> orientationText = new ObservableField<>();


    public NormalSettingViewModel(@NonNull Application application) {
        super(application);
        // A stored resolution of 0 shows "720P", and any other value shows "1080P".
        resolutionText.set(SettingManager.getInstance().getAirplayResolution() == 0 ? "720P" : "1080P");
        // Mirror mode 0 shows the soft label, and any other value shows the hard label.
        castModeText.set(SettingManager.getInstance().getMirrorMode() == 0 ? GlobalApplication.getAppContext().getString(StringRes.mirror_mode_soft) :GlobalApplication.getAppContext().getString(StringRes.mirror_mode_hard));
        setOrientation(SettingManager.getInstance().getShowMode());
        deviceName.set(SettingManager.getInstance().deviceName.get());
    }

    public void applyDeviceDefaults() {
        // The default resolution depends on the session token: 1080P when it matches this literal,
        // 720P otherwise.
        if ("ideahub".equals(AppSession.token)) {
            SettingManager.getInstance().setAirplayResolution(1);
            resolutionText.set("1080P");
            MirrorReceiver.getInstance().setResolution(1);
        } else {
            SettingManager.getInstance().setAirplayResolution(0);
            resolutionText.set("720P");
            MirrorReceiver.getInstance().setResolution(0);
        }

        String devName = Build.MODEL;
        // The name is reset to `Build.MODEL` only when it differs. When it does, the change is
        // posted like a rename from the page.
        if (!devName.equals(SettingManager.getInstance().getDeviceName())) {
            deviceName.set(devName);
            SettingManager.getInstance().setDeviceName(devName);
            EventBus.getDefault().post(new EventMessage(devName));
        }

        // a changed show mode only takes effect after the services restart
        boolean needRelaunch = false;
        // The old show mode must be read before `setShowMode(0)` overwrites it, otherwise a
        // relaunch would never be detected.
        if (SettingManager.getInstance().getShowMode() != 0) {
            needRelaunch = true;
        }
        SettingManager.getInstance().setShowMode(0);
        setOrientation(0);
        MirrorReceiver.getInstance().setPortrait2(false);
        MirrorManager.getInstance2().setPlaybackEnabled(false);

        // The default cast mode is 1, so soft decode is turned off and the hard label is shown.
        SettingManager.getInstance().setMirrorMode(1);
        MirrorReceiver.getInstance().setSoftDecode2(false);
        MirrorManager.getInstance2().setOrientation(false);
        castModeText.set(GlobalApplication.getAppContext().getString(StringRes.mirror_mode_hard));

        // Services are stopped and the main activity relaunched only when the show mode was not
        // already 0.
        if (needRelaunch) {
            stopServicesThenReturn(500);
        }
    }

    public void setDeviceName(String newDeviceName) {
        SettingManager.getInstance().setDeviceName(newDeviceName);
        deviceName.set(newDeviceName);
    }

    public void setCastMode(int mode) {
        SettingManager.getInstance().setMirrorMode(mode);
        boolean softDecode = mode == 0;
        MirrorReceiver.getInstance().setSoftDecode2(softDecode);
        MirrorManager.getInstance2().setOrientation(softDecode);
        // The text comes from the value read back from `SettingManager`, not from the `mode`
        // argument.
        castModeText.set(SettingManager.getInstance().getMirrorMode() == 0 ? GlobalApplication.getAppContext().getString(StringRes.mirror_mode_soft) :GlobalApplication.getAppContext().getString(StringRes.mirror_mode_hard));
    }

    public void setOrientation(int mode) {
        String text = "";
        // Only mode 0 has a label; any other mode shows an empty string.
        if (mode == 0) {
            text = GlobalApplication.getAppContext().getString(StringRes.key_orientationLand);
        }
        orientationText.set(text);
    }

    public void setResolution(int resolution) {
        SettingManager.getInstance().setAirplayResolution(resolution);
        MirrorReceiver.getInstance().setResolution(resolution);
        resolutionText.set(resolution == 0 ? "720P" : "1080P");
    }

    private void returnToMain() {
        // Starts `MainActivity` from the activity `c()` returns and finishes that activity.
        // Nothing happens if it is null or already finishing.
        Activity current = c();
        if (current != null && !current.isFinishing()) {
            current.startActivity(new Intent(current, MainActivity.class));
            current.finish();
        }
    }

    private void stopServicesThenReturn(long delayMs) {
        // The web service, receiver manager, mirror manager and receiver are stopped in this
        // order, and the activity is relaunched only after the delay, for example 500 ms from
        // `applyDeviceDefaults`.
        MirrorWebService.stopWebService(d().getApplicationContext());
        MirrorReceiverManager.getInstance().stopReceiver();
        MirrorManager.getInstance2().release();
        MirrorReceiver.getInstance().stopReceiver();
        MainHandler.getHandler().postDelayed(() -> returnToMain(), delayMs);
    }
}
