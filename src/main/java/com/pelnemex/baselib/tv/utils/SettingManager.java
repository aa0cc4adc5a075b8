/*
 * Singleton cache of user settings backed by two preference files, setting_info and other_info.
 * The constructor loads every value once through PreferenceHelper. After that, getters return the
 * in-memory copies, and each setter writes both the file and the field so they stay in step. The
 * device name is an ObservableField, so data-bound views see changes to it.
 */
package com.pelnemex.baselib.tv.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.databinding.ObservableField;

import com.pelnemex.baselib.tv.AppSession;

public class SettingManager {

    private final String logTag = "SetManager";

    private int mirrorMode;
    private int showMode;
    private int airplayResolution;

    private boolean firstOpenApp = true;
    public ObservableField<String> deviceName = new ObservableField<>();
    private int castQuality;

    private final String mirrorModeKey = "mirror_mode_key";

    private final String firstOpenKey = "firstOpenKey";
    private final String airplayResolutionKey = "airplay_resolution_key";
    private final String firstOpenAppKey = "firstOpenApp";
    private final String showModeKey = "show_mode_key";
    private final String deviceNameKey = "deviceName";
    private final String hasRequestPermissionKey = "hasRequestPermission";
    private final String castQualityKey = "keyReceiverQualitySetting";

    private boolean firstOpen;
    private boolean hasRequestPermission = false;

    private PreferenceHelper preferences;

    private void loadSettings() {
        mirrorMode = preferences.getInt2("setting_info", mirrorModeKey, 1);
        firstOpen = preferences.getBoolean2("setting_info", firstOpenKey, true);
        // The AirPlay resolution defaults to 1 only when the session token equals "ideahub",
        // otherwise 0; a stored value always takes precedence.
        int defaultAirplay = ("ideahub".equals(AppSession.token)) ? 1 : 0;
        airplayResolution = preferences.getInt2("setting_info", airplayResolutionKey, defaultAirplay);
        firstOpenApp = preferences.getBoolean2("other_info", firstOpenAppKey, true);
        hasRequestPermission = preferences.getBoolean2("other_info", hasRequestPermissionKey, false);

        showMode = preferences.getInt2("setting_info", showModeKey, 0);
        // Falls back to the device model when no name has been saved.
        deviceName.set(preferences.getString2("other_info", deviceNameKey, Build.MODEL));
        castQuality = preferences.getInt2("setting_info", castQualityKey, 0);
    }

    public String getDeviceName() {
        // Because deviceName is public, callers can empty it directly; in that case the stored
        // name, or else the device model, is read instead.
        if (TextUtils.isEmpty(deviceName.get())) {
            return preferences.getString2("other_info", deviceNameKey, Build.MODEL);
        }
        return deviceName.get();
    }

    public int getCastQuality() {
        Log.i(logTag, "getCastType CastQuality:" + castQuality);
        return castQuality;
    }

    /**
     * airplay手机投屏的分辨率
     *
     * @param airplayResolution
     */
    public void setAirplayResolution(int airplayResolution) {
        preferences.putInt("setting_info", airplayResolutionKey, airplayResolution);
        this.airplayResolution = airplayResolution;
    }

    public void setDeviceName(String deviceName) {
        // Null or empty names are ignored, so this method never clears the stored name.
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }

        this.deviceName.set(deviceName);

        preferences.putString("other_info", deviceNameKey, deviceName);
    }

    /**
     * AirPlay镜像模式
     *
     * @param mirrorMode
     */
    public void setMirrorMode(int mirrorMode) {
        preferences.putInt("setting_info", mirrorModeKey, mirrorMode);
        this.mirrorMode = mirrorMode;
    }

    public void setCastQuality(int quality) {
        Log.i(logTag, "setCastType quality:" + quality);
        preferences.putInt("setting_info", castQualityKey, quality);
        castQuality = quality;
    }

    /**
     * Unlike the other setters, this one updates the field before writing; ShowModeUtils treats 0
     * as the default mode.
     */
    public void setShowMode(int isStandardMode) {
        showMode = isStandardMode;
        preferences.putInt("setting_info", showModeKey, isStandardMode);
    }

    public void setFirstOpenApp(boolean firstOpen) {
        preferences.putBoolean("other_info", firstOpenAppKey, firstOpen);
        firstOpenApp = firstOpen;
    }

    private static class SettingManagerHolder {
        public static final SettingManager instance = new SettingManager();
    }

    /**
     * PreferenceHelper, and through it the application context, must be ready, because
     * loadSettings reads every preference here.
     */
    private SettingManager() {
        preferences = PreferenceHelper.getInstance();
        loadSettings();
    }

    public static SettingManager getInstance() {
        return SettingManagerHolder.instance;
    }

    public int getAirplayResolution() {
        return airplayResolution;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public int getShowMode() {
        return showMode;
    }

    public boolean isFirstOpenApp() {
        return firstOpenApp;
    }
}
