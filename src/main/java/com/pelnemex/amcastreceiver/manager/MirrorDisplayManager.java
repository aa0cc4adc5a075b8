/*
 * Tracks socket clients per source IP in three concurrent maps: mirror clients, audio clients
 * (held in displayClients) and camera preview clients. addMirrorDevice and addPreview create these
 * clients and, when enableSecondary is set, a paired AudioSocketClient. removeDevice and closeAll
 * close the clients and drop them. The device count adds pull-cast sessions from
 * PullReceiverServerLogic to the mirror and preview counts, and the show-first and show-last
 * checks depend on it.
 */
package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;

import com.pelnemex.amcast.advanced.api.AMCastReceiverApi;
import com.pelnemex.amcast.advanced.api.ShowMode;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.client.AudioSocketClient;
import com.pelnemex.amcastreceiver.client.CameraSocketClient;
import com.pelnemex.amcastreceiver.client.MirrorSocketClient;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MirrorDisplayManager {

    private final String logTag = "MirrorDisplayManager";
    /**
     * Read only when a client is added. Changing it later leaves existing audio clients in place.
     */
    public boolean enableSecondary = true;
    private Map<String, MirrorSocketClient> mirrorClients = new ConcurrentHashMap<>();
    private Map<String, AudioSocketClient> displayClients = new ConcurrentHashMap<>();
    private Map<String, CameraSocketClient> previewClients = new ConcurrentHashMap<>();
    /**
     * Set true on each add. It becomes false on closeAll, or when removeDevice leaves no mirror
     * and no preview clients.
     */
    private boolean active;

    public void addMirrorDevice(String ip, int port, boolean reversed) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        WXCastLog.d(logTag, "添加投屏设备 IP：" + ip);
        if (mirrorClients == null) {
            mirrorClients = new ConcurrentHashMap<>();
        }
        if (displayClients == null) {
            displayClients = new ConcurrentHashMap<>();
        }
        // A second add for the same IP is ignored: the existing mirror client stays and no audio
        // client is created.
        if (mirrorClients.containsKey(ip)) {
            WXCastLog.d(logTag, "已包含投屏设备 IP：" + ip);
            return;
        }
        active = true;
        MirrorSocketClient mirrorSocketClient = new MirrorSocketClient(ip, port, reversed);
        mirrorClients.put(ip, mirrorSocketClient);

        if (enableSecondary) {
            AudioSocketClient audioSocketClient = new AudioSocketClient(ip, port);
            displayClients.put(ip, audioSocketClient);
        }
    }


    public void addPreview(String ip, int port) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        active = true;
        if (previewClients == null) {
            previewClients = new ConcurrentHashMap<>();
        }
        CameraSocketClient cameraSocketClient = new CameraSocketClient(ip, port);
        // put returns the replaced client, which is closed after the new one is stored, so each IP
        // has at most one preview client.
        CameraSocketClient oldPreviewClient = previewClients.put(ip, cameraSocketClient);
        if (oldPreviewClient != null) {
            oldPreviewClient.close();
        }

        if (enableSecondary) {
            AudioSocketClient audioSocketClient = new AudioSocketClient(ip, port);
            // This can also replace, and close, the audio client that addMirrorDevice made for the
            // same IP.
            AudioSocketClient oldAudioClient = displayClients.put(ip, audioSocketClient);
            if (oldAudioClient != null) {
                oldAudioClient.close();
            }
        }
    }

    public void closeAll() {
        active = false;
        for (Map.Entry<String, MirrorSocketClient> entry : mirrorClients.entrySet()) {
            MirrorSocketClient client = entry.getValue();
            client.close();
        }
        mirrorClients.clear();

        for (Map.Entry<String, AudioSocketClient> entry : displayClients.entrySet()) {
            AudioSocketClient client = entry.getValue();
            client.close();
        }
        displayClients.clear();

        for (Map.Entry<String, CameraSocketClient> entry : previewClients.entrySet()) {
            CameraSocketClient client = entry.getValue();
            client.close();
        }
        previewClients.clear();
    }

    public void removeDevice(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        // Each map's remove returns the client to close, so an IP missing from a map is skipped
        // without error.
        MirrorSocketClient mirrorClient = mirrorClients.remove(ip);
        if (mirrorClient != null) {
            mirrorClient.close();
        }

        AudioSocketClient audioClient = displayClients.remove(ip);
        if (audioClient != null) {
            audioClient.close();
        }

        CameraSocketClient previewClient = previewClients.remove(ip);
        if (previewClient != null) {
            previewClient.close();
        }

        // Audio clients are not counted here; only mirror and preview clients keep the manager
        // active.
        if (previewClients.size() == 0 && mirrorClients.size() == 0) {
            active = false;
        }
    }

    public static MirrorDisplayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean shouldShowFirst() {
        // True when at least one device is counted, the application is not started, and the show
        // mode is SHOW_FIRST.
        return (getDeviceCount() > 0 && !MirrorCastApplication2.getInstance().isStarted()
                && AMCastReceiverApi.getInstance().getShowMode() == ShowMode.SHOW_FIRST);
    }

    public boolean shouldShowLast() {
        // Needs at least two devices. For example, one mirror client plus one pull-cast session
        // gives 2, which qualifies when the mode is SHOW_LAST.
        return (getDeviceCount() > 1 && !MirrorCastApplication2.getInstance().isStarted()
                && AMCastReceiverApi.getInstance().getShowMode() == ShowMode.SHOW_LAST);
    }

    public Map<String, AudioSocketClient> getDisplayClients() {
        return displayClients;
    }

    public Map<String, CameraSocketClient> getPreviewClients() {
        return previewClients;
    }

    public int getDeviceCount() {
        // Audio clients are left out because they only pair with mirror or preview clients.
        return mirrorClients.size() + previewClients.size() + PullReceiverServerLogic.getInstance().getCastDeviceCount();
    }

    private static class InstanceHolder {
        public static final MirrorDisplayManager INSTANCE = new MirrorDisplayManager();
    }

    public Map<String, MirrorSocketClient> getMirrorClients() {
        return mirrorClients;
    }
}
