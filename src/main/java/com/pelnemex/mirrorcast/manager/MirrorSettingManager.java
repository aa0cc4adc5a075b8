/*
 * Keeps the app's settings as in-memory fields backed by named preference groups ("setting_info",
 * "base_info", "tip_info", "other_info") through PreferenceHelper. The single instance is built on
 * the first getInstance call, and its constructor runs initData. initData reads the persisted
 * values once, using a default for any missing key, and creates and stores a device ID when none
 * is stored. Setters write the preference first and then update the field, so getters serve the
 * cached value without reading storage. Several public flags and some private fields live only in
 * memory and reset with each new process.
 */
package com.pelnemex.mirrorcast.manager;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.util.PreferenceHelper;

import java.util.UUID;

/**
 * 关于设置相关的管理类
 */
public class MirrorSettingManager {
    /**
     * The JVM initializes this holder class only when getInstance first touches it, so the manager
     * and its preference reads are created lazily and only once.
     */
    private static class MirrorSettingHolder {
        public static final MirrorSettingManager instance = new MirrorSettingManager();
    }

    public static MirrorSettingManager getInstance() {
        return MirrorSettingHolder.instance;
    }

    private final String logTag = "MirrorSettingManager";
    private final PreferenceHelper preferences;

    /**
     * preferences must be assigned before initData, which reads through it. Field initializers
     * such as voidDisturbOpen = false run before this body, so they don't overwrite what initData
     * loads.
     */
    private MirrorSettingManager() {

        preferences = PreferenceHelper.getInstance();
        initData();
    }

    /**
     * debugFlag and the other public boolean flags in this class are plain in-memory switches that
     * initData doesn't load, so each process starts with them false.
     */
    public boolean debugFlag = false;

    private final String qrScanVoiceKey = "QrScanVoiceToggle";
    private boolean qrScanVoiceEnabled;

    private final String postCrashLogKey = "PostCrashLogToggle";
    private boolean postCrashLogEnabled;

    private final String keepScreenOnKey = "KeepScreenOnToggle";
    private boolean keepScreenOnEnabled;

    private final String autoCheckVersionKey = "AutoCheckVersionToggle";
    private boolean autoCheckVersionEnabled;

    private final String displayHiddenFilesKey = "DisplayHiddenFiles";
    private boolean displayHiddenFilesEnabled;

    private final String appSaveRootPathKey = "AppSaveRootPath";
    private String appSaveRootPath;

    private final String notifyServiceStartKey = "NotifyServiceStart";

    private final String openVoidDisturbKey = "openVoidDisturb";

    private final String deviceIdKey = "MyDeviceID";
    private String deviceId;

    private final String linkModelKey = "LinkModel";
    private int linkModel;

    private final String castQualityKey = "cast_quality_key";
    private int castQuality;

    private final String castBitKey = "cast_bit_key";
    private float castBit;

    private final String castFpsKey = "cast_fps_key";
    private int castFps;

    private final String castWidthKey = "cast_width_key";
    private int castWidth;

    private final String inputAutoKey = "input_auto_key";
    private boolean inputAutoEnabled;

    private final String firstTipsKey = "first_tips_key";
    private boolean firstTipsShown;

    private final String drawPenAlphaKey = "draw_pen_alpha_key";
    private int drawPenAlpha;

    private final String controlPcFirstTipsKey = "control_pc_first_tips_key";
    private boolean controlPcFirstTipsShown;

    private final String castModelKey = "cast_model_key";
    private int castModel;

    private final String savePowerModelKey = "save_power_model_key";
    private boolean powerSaveMode;

    private final String verifySucKey = "verify_suc_key";
    private boolean verifySucceeded;

    private final String keyFrameBetweenKey = "key_frame_between_key";
    private int keyFrameBetween;

    private final String drawRotationKey = "draw_rotation_key";
    /**
     * drawRotationKey is declared, but initData doesn't read it, so this flag starts false in
     * every process.
     */
    public boolean drawRotationEnabled = false;
    private boolean voidDisturbOpen = false;
    public boolean logEnabled = false;
    public boolean extraModeEnabled = false;

    private final String pcControlPortsKey = "pc_control_ports_key";
    private String pcControlPorts;

    private final String castCodeEtKey = "cast_code_et_key";
    private String castCodeEt;

    private int pendingCode = -1;

    /**
     * Held only in memory: setDrawPenEnabled doesn't persist it, so it is false after each
     * restart.
     */
    private boolean drawPenEnabled;

    public boolean pptModeActive = false;
    public boolean screenOffEnabled = false;
    /**
     * True while the remote input method (InputControlService) takes input.
     */
    public boolean discoveryEnabled = false;

    private final String pptFuncAddKey = "ppt_func_add_key";
    private boolean pptFuncAddEnabled;

    private final String pptFuncTipsOneKey = "ppt_func_tips_one_key";
    private boolean pptFuncTipsOneShown;

    private final String pptFuncTipsTwoKey = "ppt_func_tips_two_key";
    private boolean pptFuncTipsTwoShown;

    private final String pptFuncTipsThreeKey = "ppt_func_tips_three_key";
    private boolean pptFuncTipsThreeShown;

    private final String recordAudioKey = "record_audio_key";
    private boolean recordAudioEnabled;

    private final String castProgressKey = "cast_progress_key";
    private int castProgress;

    private final String iFrameKey = "i_frame_key";
    private int iFrame;

    /**
     * The cast getters log each call and return the value cached by initData or by the matching
     * setter, without reading preferences.
     */
    public float getCastBit() {
        Log.i(logTag, "getCastBit mCastBit:" + castBit);
        return castBit;
    }

    public int getCastModel() {
        Log.i(logTag, "getCastModel model:" + castModel);
        return castModel;
    }

    public int getCastQuality() {
        Log.i(logTag, "getCastType CastQuality:" + castQuality);
        return castQuality;
    }

    public int getCastWidth() {
        Log.i(logTag, "getCastWidth CastWidth:" + castWidth);
        return castWidth;
    }

    public int getIFrame() {
        Log.i(logTag, "getmIFrame :" + iFrame);
        return iFrame;
    }

    /**
     * Persists under castBitKey in "setting_info" before updating the field, so the next process's
     * initData reloads this value instead of the 5.0 default.
     */
    public void setCastBit(float castBit) {
        Log.i(logTag, "setCastBit bit:" + castBit);
        preferences.putFloat("setting_info", castBitKey, castBit);
        this.castBit = castBit;
    }

    public void setCastFps(int castFps) {
        preferences.putInt("setting_info", castFpsKey, castFps);
        this.castFps = castFps;
    }


    public void setCastModel(int castModel) {
        Log.i(logTag, "setCastModel model:" + castModel);
        preferences.putInt("setting_info", castModelKey, castModel);
        this.castModel = castModel;
    }

    public void setCastQuality(int castQuality) {
        Log.i(logTag, "setCastType quality:" + castQuality);
        preferences.putInt("setting_info", castQualityKey, castQuality);
        this.castQuality = castQuality;
    }
    /**
     * castType has no preference key and is held only in memory, starting at 0 in each process.
     */
    int castType = 0;

    public void setCastType(int castType) {
        Log.i(logTag, "setCastType type:" + castType);
        this.castType = castType;
    }

    public void setCastWidth(int castWidth) {
        Log.i(logTag, "setCastWidth width:" + castWidth);
        preferences.putInt("setting_info", castWidthKey, castWidth);
        this.castWidth = castWidth;
    }

    public void setIFrame(int mIFrame) {
        Log.i(logTag, "setmIFrame :" + mIFrame);
        preferences.putInt("setting_info", iFrameKey, mIFrame);
        this.iFrame = mIFrame;
    }


    private final String controllerServiceKey = "is_open_controller_service_key";
    private boolean controllerServiceOpen;

    private final String openControlServiceKey = "open_control_service_key";
    private boolean controlServiceOpen;

    /**
     * Builds a UUID from two halves: the hash of a digit string and the hash of the build serial.
     * Each Build field adds the last digit of its length, e.g. a 12-character MODEL adds 2 and a
     * 7-character one adds 7, so the string is "35" plus 13 digits and repeats for identical build
     * properties.
     */
    private String buildDeviceId() {
        String mDeviceId = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10); //13 位

        String serial;
        try {
            // SERIAL is read by reflection; a missing field, an access failure, or a null value
            // (via toString) throws and lands in the catch below.
            serial = Build.class.getField("SERIAL").get(null).toString();

            // Each int hashCode is widened to long with sign extension, so the upper 32 bits of
            // each UUID half are all zeros or all ones.
            return new UUID(mDeviceId.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // 无法读取序列号时使用固定值
            return new UUID(mDeviceId.hashCode(), -44165350).toString();
        }
    }

    /**
     * Runs only from the constructor. Each read supplies the default used when the key is absent,
     * e.g. a fresh install gets 60 fps, width 720 and bit value 5.0.
     */
    private void initData() {
        Log.d(logTag, "initData");
        // A device ID is generated only when the stored value is empty (or null), then written
        // back, so it stays fixed across restarts while the "base_info" entry remains.
        deviceId = preferences.getString("base_info", deviceIdKey, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = buildDeviceId();
            preferences.putString("base_info", deviceIdKey, deviceId);
        }
        verifySucceeded = preferences.getBoolean("setting_info", verifySucKey, false);
        pptFuncAddEnabled = preferences.getBoolean("setting_info", pptFuncAddKey, false);
        recordAudioEnabled = preferences.getBoolean("setting_info", recordAudioKey, false);
        // These tip flags live in "tip_info" and default to true when nothing has been stored.
        pptFuncTipsOneShown = preferences.getBoolean("tip_info", pptFuncTipsOneKey, true);
        pptFuncTipsTwoShown = preferences.getBoolean("tip_info", pptFuncTipsTwoKey, true);
        pptFuncTipsThreeShown = preferences.getBoolean("tip_info", pptFuncTipsThreeKey, true);
        powerSaveMode = preferences.getBoolean("setting_info", savePowerModelKey, false);
        controllerServiceOpen = preferences.getBoolean("other_info", controllerServiceKey, false);
        controlPcFirstTipsShown = preferences.getBoolean("setting_info", controlPcFirstTipsKey, true);
        pcControlPorts = preferences.getString("other_info", pcControlPortsKey, "");
        castCodeEt = preferences.getString("other_info", castCodeEtKey, "");

        qrScanVoiceEnabled = preferences.getBoolean("setting_info", qrScanVoiceKey, true);
        postCrashLogEnabled = preferences.getBoolean("setting_info", postCrashLogKey, true);
        keepScreenOnEnabled = preferences.getBoolean("setting_info", keepScreenOnKey, false);
        autoCheckVersionEnabled = preferences.getBoolean("setting_info", autoCheckVersionKey, true);
        displayHiddenFilesEnabled = preferences.getBoolean("setting_info", displayHiddenFilesKey, false);
        appSaveRootPath = preferences.getString("other_info", appSaveRootPathKey, "");
        voidDisturbOpen = preferences.getBoolean("other_info", openVoidDisturbKey, false);

        linkModel = preferences.getInt("other_info", linkModelKey, 1);

        castQuality = preferences.getInt("setting_info", castQualityKey, 0);
        castBit = preferences.getFloat("setting_info", castBitKey, 5.0F);
        castFps = preferences.getInt("setting_info", castFpsKey, 60);

        castWidth = preferences.getInt("setting_info", castWidthKey, 720);
        castProgress = preferences.getInt("setting_info", castProgressKey, 7);
        iFrame = preferences.getInt("setting_info", iFrameKey, 2);
        inputAutoEnabled = preferences.getBoolean("setting_info", inputAutoKey, true);
        firstTipsShown = preferences.getBoolean("tip_info", firstTipsKey, true);
        drawPenAlpha = preferences.getInt("other_info", drawPenAlphaKey, 0);
        castModel = preferences.getInt("setting_info", castModelKey, 0);
        keyFrameBetween = preferences.getInt("setting_info", keyFrameBetweenKey, 5);
        pptFuncAddEnabled = preferences.getBoolean("setting_info", pptFuncAddKey, false);
        controlServiceOpen = preferences.getBoolean("other_info", openControlServiceKey, false);
        // useNewDecodeKey is declared below this method, but field initializers finish before the
        // constructor body calls initData, so the key is already set here.
        useNewDecode = preferences.getBoolean("setting_info", useNewDecodeKey, false);
    }

    private final String useNewDecodeKey = "keyUseNewDecode";
    private boolean useNewDecode;

    /**
     * Writes to "other_info" first and then caches, so isControlServiceOpen reflects the change at
     * once and after a restart.
     */
    public void setControlServiceOpen(boolean isOpen) {
        preferences.putBoolean("other_info", openControlServiceKey, isOpen);
        this.controlServiceOpen = isOpen;
    }

    public void setControllerServiceOpen(boolean isOpen) {
        preferences.putBoolean("other_info", controllerServiceKey, isOpen);
        this.controllerServiceOpen = isOpen;
    }

    public void setUseNewDecode(boolean useNewDecode) {
        preferences.putBoolean("setting_info", useNewDecodeKey, useNewDecode);
        this.useNewDecode = useNewDecode;
    }

    public int getCastFps() {
        return castFps;
    }


    /**
     * Never null: initData replaces an empty or null stored value with a generated ID.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getPcControlPorts() {
        return pcControlPorts;
    }

    public boolean isInputAutoEnabled() {
        return inputAutoEnabled;
    }

    public boolean isDrawPenEnabled() {
        return drawPenEnabled;
    }

    public void setDrawPenEnabled(boolean drawPenEnabled) {
        this.drawPenEnabled = drawPenEnabled;
    }

    public boolean isControlServiceOpen() {
        return controlServiceOpen;
    }

    public boolean isControllerServiceOpen() {
        return controllerServiceOpen;
    }

    /**
     * Loaded once in initData from "other_info"; no method in this class changes it, so it keeps
     * that value for the life of the process.
     */
    public boolean isVoidDisturbOpen() {
        return voidDisturbOpen;
    }

    public void setRecordAudioEnabled(boolean recordAudioEnabled) {
        preferences.putBoolean("setting_info", recordAudioKey, recordAudioEnabled);
        this.recordAudioEnabled = recordAudioEnabled;
    }

    public boolean isPowerSaveMode() {
        return powerSaveMode;
    }

    public boolean isUseNewDecode() {
        return useNewDecode;
    }

    public boolean isRecordAudioEnabled() {
        return recordAudioEnabled;
    }
}
