/*
 * Process-wide holder of the application context and of the MediaActionListener that
 * PlayBroadcastReceiver notifies, and the entry point that configures the DLNA SDK. Either init
 * method initializes DLNAApplication, sets the device and display names, enables the service and
 * turns demo mode off. initDlna appends the device model in brackets, so Living Room on model X1
 * becomes Living Room[X1]. initWithCommonLib first initializes the common library and uses the
 * name as given.
 */
package com.pelnemex.dlnareceiver;

import android.app.Application;
import android.content.Context;

import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnasdk.application.DLNAApplication;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

public class DlnaReceiver {

    /**
     * Application context taken from init; null until one of the init methods runs, a case
     * VolumeHelper handles separately.
     */
    private Context appContext;

    /**
     * Null until setCallback; readers check it before each call.
     */
    private MediaActionListener callback;

    private final String appName = "MirrorCastApplication";

    private DlnaReceiver() {
    }

    public static DlnaReceiver getInstance() {
        return DlnaReceiver.Holder.instance;
    }

    public void initDlna(Application application, String deviceName) {
        appContext = application.getApplicationContext();
        DLNAApplication.getInstance().initialize(application);
        SettingsManager.getInstance().setDeviceName(deviceName + "[" + android.os.Build.MODEL + "]");
        SettingsManager.getInstance().setDisplayName(deviceName + "[" + android.os.Build.MODEL + "]");
        SettingsManager.getInstance().setEnabled(true);
        SettingsManager.getInstance().setDemoEnabled(false);
    }

    public void initWithCommonLib(Application application,String deviceName){
        WxCastCommonApplication.getInstance().init(application);

        appContext = application.getApplicationContext();
        DLNAApplication.getInstance().initialize(application);
        SettingsManager.getInstance().setDeviceName(deviceName);
        SettingsManager.getInstance().setDisplayName(deviceName);
        SettingsManager.getInstance().setEnabled(true);
        SettingsManager.getInstance().setDemoEnabled(false);
    }

    /**
     * Sets both names exactly as given, without the model suffix that initDlna adds.
     */
    public void setDeviceName(String deviceName) {
        SettingsManager.getInstance().setDeviceName(deviceName);
        SettingsManager.getInstance().setDisplayName(deviceName);
    }

    public Context getContext() {
        return appContext;
    }

    public MediaActionListener getCallback() {
        return callback;
    }

    public void setCallback(MediaActionListener callback) {
        this.callback = callback;
    }

    /**
     * The instance is built when Holder is first loaded, on the first getInstance call.
     */
    private static class Holder {
        public static final DlnaReceiver instance = new DlnaReceiver();
    }

}
