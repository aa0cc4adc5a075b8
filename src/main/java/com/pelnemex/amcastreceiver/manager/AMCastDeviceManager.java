/*
 * Keeps one ChannelSocketClient per device IP, plus the last known AndroidDeviceModel per IP. Both
 * maps are guarded by the clients map's monitor, except in the two getters. addDevice skips
 * devices that match this receiver's own channel id or IP, replaces a client whose stored server
 * date differs, and registers handlers that drop the client when it fails or disconnects.
 * removeDevice and closeAllDevices disconnect clients and forget them. saveDeviceInfo is fed from
 * discovery.
 */
package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMCastDeviceManager {
    private final String logTag = "AMCastDeviceManager";
    /**
     * Keyed by IP. Its monitor is also the lock for devices.
     */
    private Map<String, ChannelSocketClient> clients = new HashMap<>();
    private Map<String, AndroidDeviceModel> devices = new HashMap<>();

    public AMCastDeviceManager() {

    }

    public void addDevice(AndroidDeviceModel device, ChannelSocketClient.ChannelCallback callback) {
        // Checked again inside the lock below, because waiting for the lock and the 200 ms pause
        // can outlast the service.
        if (!AndroidDisplayService.running) {
            WXCastLog.d(logTag, "服务关闭");
            return;
        }
        WXCastLog.d(logTag, "addDevice");
        if (device != null) {
            // A device whose id equals this app's channel is this receiver itself and is skipped.
            if (!TextUtils.isEmpty(device.getId()) && device.getId().equals(MirrorCastApplication2.getInstance().getChannel())) {
                WXCastLog.d(logTag, "addDevice return" + NetWorkUtil.getIpAddress());
                return;
            }
            // Devices with an empty IP, or with this host's own IP, are skipped.
            if (TextUtils.isEmpty(device.getIp()) || device.getIp().equals(NetWorkUtil.getIpAddress())) {
                WXCastLog.d(logTag, "addDevice return" + NetWorkUtil.getIpAddress());
                return;
            }
            synchronized (clients) {
                // If the held client's server date is non-empty and differs from the new one, the
                // old client is removed and the thread pauses 200 ms while still holding the lock.
                // For example, held "A" and new "B" leads to a new client, while held "" leads to
                // no change. removeDevice re-enters the same monitor.
                if (clients.containsKey(device.getIp())) {
                    String sn = clients.get(device.getIp()).getDevice().getServerDate();
                    if (!TextUtils.isEmpty(sn) && !sn.equals(device.getServerDate())) {
                        WXCastLog.d(logTag, "close old connect new is" + sn);
                        AMCastDeviceManager.getInstance().removeDevice(device.getIp());
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When the old client is kept, no client is created and the given callback is
                // never attached.
                if (!clients.containsKey(device.getIp())) {
                    if (!AndroidDisplayService.running) {
                        WXCastLog.d(logTag, "服务关闭");
                        return;
                    }
                    ChannelSocketClient client = new ChannelSocketClient(device);
                    clients.put(device.getIp(), client);
                    // Stored info is replaced only if the stored model is not ready. Ready models
                    // saved from discovery survive, and no entry is created when none exists.
                    if (devices.containsKey(device.getIp())) {
                        AndroidDeviceModel tempDevice = devices.get(device.getIp());
                        if (!tempDevice.isReady()) {
                            devices.put(device.getIp(), device);
                        }
                    }
                    // The failure and disconnect handlers take the same lock and drop whatever
                    // client is mapped to this IP before forwarding. onConnected only forwards.
                    client.setListener(new ChannelSocketClient.ChannelCallback() {
                        @Override
                        public void onConnected(ChannelSocketClient client1) {
                            if (callback != null) {
                                callback.onConnected(client1);
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                            synchronized (clients) {
                                if (clients.containsKey(device.getIp())) {
                                    clients.remove(device.getIp());
                                }
                                if (callback != null) {
                                    callback.onConnectFailed();
                                }
                            }
                        }

                        @Override
                        public void onDisconnected() {
                            synchronized (clients) {
                                if (clients.containsKey(device.getIp())) {
                                    clients.remove(device.getIp());
                                }
                                if (callback != null) {
                                    callback.onDisconnected();
                                }
                            }
                        }
                    });
                }
            }
        } else {
            WXCastLog.d(logTag, "addDevice return" + NetWorkUtil.getIpAddress());
        }
    }

    public void closeAllDevices() {
        Log.d(logTag, "closeAllDevices");
        synchronized (clients) {
            // The keys are copied first, so the loop runs over a snapshot that removals from
            // clients cannot disturb.
            List<String> deviceIps = new ArrayList<>();
            for (String ip : clients.keySet()) {
                deviceIps.add(ip);
            }
            for (String ip : deviceIps) {
                ChannelSocketClient client = clients.get(ip);
                client.disconnect();
            }
            // Stored device info is cleared as well, unlike in removeDevice, which drops info only
            // for IPs that had a client.
            clients.clear();
            devices.clear();
        }
    }

    public void removeDevice(String ip) {
        synchronized (clients) {
            // Nothing happens, not even removal of stored info, when no client is held for the IP.
            if (clients.containsKey(ip)) {
                ChannelSocketClient client = clients.get(ip);
                if (client != null) {
                    client.disconnect();
                }
                clients.remove(ip);
                devices.remove(ip);
            }
        }
    }

    public static AMCastDeviceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void saveDeviceInfo(AndroidDeviceModel deviceInfo) {
        synchronized (clients) {
            devices.put(deviceInfo.getIp(), deviceInfo);
        }
    }

    /**
     * Returns the live map. Callers that iterate it should synchronize on it, as this class does.
     */
    public Map<String, ChannelSocketClient> getClients() {
        return clients;
    }

    /**
     * Reads without the lock, unlike every write to devices.
     */
    public AndroidDeviceModel getDeviceInfo(String ip) {

        return devices.get(ip);
    }

    private static class InstanceHolder {
        public static final AMCastDeviceManager INSTANCE = new AMCastDeviceManager();
    }
}
