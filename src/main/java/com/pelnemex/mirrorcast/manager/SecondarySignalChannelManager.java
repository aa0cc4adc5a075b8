package com.pelnemex.mirrorcast.manager;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.screencast.client.MirrorChannelSocketClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The mirror (video) channels this device casts on, one per receiver IP, as SignalChannelManager2
 * keeps the signalling channels.
 */
public class SecondarySignalChannelManager {

    private static class Holder {
        public static final SecondarySignalChannelManager instance = new SecondarySignalChannelManager();
    }

    public static SecondarySignalChannelManager getInstance() {
        return Holder.instance;
    }

    private final Map<String, MirrorChannelSocketClient> channels = new HashMap<>();

    public void addDevice(final DeviceModel model, final MirrorChannelSocketClient.MirrorConnectionListener listener) {
        synchronized (channels) {
            if (channels.containsKey(model.getIp())) {
                return;
            }
            MirrorChannelSocketClient client = new MirrorChannelSocketClient(model);
            channels.put(model.getIp(), client);
            client.setListener(new MirrorChannelSocketClient.MirrorConnectionListener() {
                @Override
                public void onPermissionFail() {
                    synchronized (channels) {
                        channels.remove(model.getIp());
                    }
                    listener.onPermissionFail();
                }

                @Override
                public void onDisconnected(int code, String message) {
                    synchronized (channels) {
                        channels.remove(model.getIp());
                    }
                    listener.onDisconnected(code, message);
                }

                @Override
                public void onConnected(MirrorChannelSocketClient client) {
                    listener.onConnected(client);
                }
            });
        }
    }

    public void removeDevice(String ip) {
        MirrorChannelSocketClient client;
        synchronized (channels) {
            client = channels.remove(ip);
        }
        if (client != null) {
            client.disconnect();
        }
    }

    public void closeAllDevices() {
        ArrayList<String> ips;
        synchronized (channels) {
            ips = new ArrayList<>(channels.keySet());
        }
        for (String ip : ips) {
            removeDevice(ip);
        }
    }

    public Map<String, MirrorChannelSocketClient> getDevices() {
        return channels;
    }
}
