/*
 * Persists a single soft-decode flag through PreferenceHelper in the
 * "amcast_receiver_setting_info" store and keeps an in-memory copy of it. The singleton loads the
 * flag once when it is constructed, defaulting to false. setSoftDecode writes the preference
 * before updating the copy, and isSoftDecode reads only the copy.
 */
package com.pelnemex.amcastreceiver.manager;

import com.pelnemex.mirrorcast.util.PreferenceHelper;

public class MirrorSettingManager {

    private final String logTag = "MirrorSettingManager";
    private final String SOFT_DECODE_KEY = "softDecodeKey";
    private PreferenceHelper preferences;

    private boolean softDecode;

    private MirrorSettingManager() {
        preferences = PreferenceHelper.getInstance();
        loadSettings();
    }

    public static MirrorSettingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void loadSettings() {
        softDecode = preferences.getBoolean("amcast_receiver_setting_info", SOFT_DECODE_KEY, false);
    }

    public void setSoftDecode(boolean soft) {
        preferences.putBoolean("amcast_receiver_setting_info", SOFT_DECODE_KEY, soft);
        softDecode = soft;
    }

    public boolean isSoftDecode() {
        return softDecode;
    }

    private static class InstanceHolder {
        public static final MirrorSettingManager INSTANCE = new MirrorSettingManager();
    }
}
