/*
 * Holds process-wide settings as a lazily created singleton. DlnaServerManager reads enabled,
 * demoEnabled and deviceName, and the package-private fields can be set by any class in the same
 * package. Player and image classes have getters but no setters here.
 */
package com.pelnemex.dlnasdk.manager;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.pelnemex.dlnasdk.callback.DlnaCallback;
import com.pelnemex.dlnasdk.dmp.GPlayer;
import com.pelnemex.dlnasdk.dmp.ImageDisplay;

public class SettingsManager {

    private final String logTag = "SettingManager";
    Class<? extends GPlayer> defaultPlayerClass;
    Class<? extends ImageDisplay> imageDisplayClass;
    /**
     * Gates both the local renderer in onServiceConnected and all of stopUpnp.
     */
    boolean enabled = true;
    boolean demoEnabled = false;
    /**
     * Compared with friendly names in RegistryListener to decide when DeviceStateListener fires.
     */
    String deviceName;
    String displayName;
    Class<? extends GPlayer> alternatePlayerClass;
    private DlnaCallback callback;

    /**
     * A public constructor, so a new instance does not share state with getInstance. Model "ABC"
     * gives "Apower[ABC]" for both names.
     */
    public SettingsManager() {
        deviceName = ("Apower[" + Build.MODEL + "]");
        displayName = ("Apower[" + Build.MODEL + "]");
    }

    public int getImageSlideTime(Context context) {
        // Stored as a string preference with a default of "5". Integer.valueOf throws
        // NumberFormatException when the value is not numeric.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("image_slide_time", "5"));
    }

    public static SettingsManager getInstance() {
        return SettingsManager.SettingsHolder.instance;
    }

    public Class<? extends GPlayer> getDefaultPlayerClass() {
        return this.defaultPlayerClass;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public boolean isDemoEnabled() {
        return this.demoEnabled;
    }

    public Class<? extends ImageDisplay> getImageDisplayClass() {
        return this.imageDisplayClass;
    }

    public Class<? extends GPlayer> getAlternatePlayerClass() {
        return this.alternatePlayerClass;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public DlnaCallback getCallback() {
        return this.callback;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDemoEnabled(boolean demoEnabled) {
        this.demoEnabled = demoEnabled;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(DlnaCallback callback) {
        this.callback = callback;
    }


    /**
     * Created on first getInstance call, and class initialization makes that thread-safe.
     */
    private static class SettingsHolder {
        public static final SettingsManager instance = new SettingsManager();
    }
}
