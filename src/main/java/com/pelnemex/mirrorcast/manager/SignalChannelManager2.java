/*
 * Tracks one signaling socket client per remote device IP in a map owned by a lazily created
 * singleton and guarded by the map's own monitor. addDevice skips this device itself, opens a
 * client, and wraps the caller's listener so that a failed or dropped connection removes its own
 * map entry before the caller is told. closeDevice and closeAllDevices close clients and drop
 * their entries, while sendMessage hands the send to a shared thread pool.
 */
package com.pelnemex.mirrorcast.manager;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.screencast.client.SignalSocketClient;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收端设备连接管理者
 */
public class SignalChannelManager2 {

    private static class SignalChannelHolder {
        public static final SignalChannelManager2 instance = new SignalChannelManager2();
    }

    public static SignalChannelManager2 getInstance() {
        return SignalChannelHolder.instance;
    }

    private final String logTag = "SignalChannelManager";
    /**
     * Keyed by device IP, not by device ID. At most one client exists per IP. Every access path
     * except containsDevice locks on this map.
     */
    private final Map<String, SignalSocketClient> channels = new HashMap<>();

    public void addDevice(DeviceModel model, SignalSocketClient.SignalListener listener) {
        WXCastLog.d(logTag, "addDevice");
        // Rejects a null model, a model whose ID equals this device's stored ID, and one whose IP
        // is empty or equals the local address, so no channel is opened to this device; an empty
        // model ID passes.
        if (model != null && (TextUtils.isEmpty(model.getId()) || !model.getId().equals(MirrorSettingManager.getInstance().getDeviceId())) && !TextUtils.isEmpty(model.getIp()) && !model.getIp().equals(NetWorkUtil.getIpAddress())) {
            synchronized (channels) {
                if (channels.containsKey(model.getIp())) {
                    String oldServerTime = channels.get(model.getIp()).getConfig().getServerDate();
                    // When the existing client for this IP has a non-empty server date that
                    // differs from the model's, the old client is closed and removed. The thread
                    // then sleeps 200 ms while still holding the lock, which blocks other map
                    // users.
                    if (!TextUtils.isEmpty(oldServerTime) && !oldServerTime.equals(model.getServerDate())) {
                        WXCastLog.d(logTag, "close old connect new is" + oldServerTime);
                        closeDevice(model.getIp());
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // If a client for this IP is still present (same or empty server date), nothing is
                // created and the listener passed in is not attached.
                if (!channels.containsKey(model.getIp())) {
                    SignalSocketClient signalSocketClient = new SignalSocketClient(model);
                    channels.put(model.getIp(), signalSocketClient);
                    signalSocketClient.setListener(new SignalSocketClient.SignalListener() {
                        @Override
                        public void onConnected(SignalSocketClient client) {
                            if (listener != null) {
                                listener.onConnected(client);
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                            // Removal happens under the lock before the caller is notified, so the
                            // caller's callback sees the map without this IP. onConnected neither
                            // locks nor touches the map.
                            synchronized (channels) {
                                channels.remove(model.getIp());
                                if (listener != null) {
                                    listener.onConnectFailed();
                                }
                            }
                        }

                        @Override
                        public void onDisconnected(int errCode, String errMsg) {
                            synchronized (channels) {
                                channels.remove(model.getIp());
                                if (listener != null) {
                                    listener.onDisconnected(errCode, errMsg);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            WXCastLog.d(logTag, "addDevice return");
        }
    }

    public void closeAllDevices() {
        Log.d(logTag, "closeAllDevices");
        synchronized (channels) {
            // Keys are copied before closing so the loop doesn't iterate the live key set; clear
            // then drops every entry.
            List<String> list = new ArrayList<>();
            for (String key : channels.keySet()) {
                list.add(key);
            }
            for (String item : list) {
                channels.get(item).close();
            }
            channels.clear();
        }
    }

    public void closeDevice(String deviceIp) {
        synchronized (channels) {
            if (channels.containsKey(deviceIp)) {
                SignalSocketClient signalSocketClient = channels.get(deviceIp);
                // A HashMap can map a key to null, so the client is checked before close.
                if (signalSocketClient != null) {
                    signalSocketClient.close();
                }
                channels.remove(deviceIp);
            }
        }
    }

    /**
     * The first parameter is used as a map key, which addDevice sets to the device IP. The client
     * is looked up again on the pool thread because it may have been removed meanwhile, and the
     * send runs outside the lock so it doesn't block other map users.
     */
    public void sendMessage(final String deviceId, final String message) {
        boolean known;
        synchronized (channels) {
            known = channels.containsKey(deviceId);
        }
        if (known) {
            ThreadPoolManager.getCommonPool().execute(new Runnable() {
                @Override
                public void run() {
                    SignalSocketClient client;
                    synchronized (channels) {
                        client = channels.get(deviceId);
                    }
                    if (client != null) {
                        client.sendMessage(message);
                    }
                }
            });
        }
    }

    public boolean containsDevice(String deviceIp) {
        return channels.containsKey(deviceIp);
    }

    /**
     * Returns the live map, not a copy; callers iterating it would need to lock on it as the
     * methods here do.
     */
    public Map<String, SignalSocketClient> getDevices() {
        return channels;
    }
}
