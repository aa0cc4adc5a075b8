package com.pelnemex.mirrorcast.manager;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.screencast.client.AudioChannelSocketClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio channels this device casts on, one per receiver IP, as SignalChannelManager2
 * keeps the signalling channels.
 */
public class SignalChannelManager {

    private static class Holder {
        public static final SignalChannelManager instance = new SignalChannelManager();
    }

    public static SignalChannelManager getInstance() {
        return Holder.instance;
    }

    private final Map<String, AudioChannelSocketClient> channels = new HashMap<>();

    public void addDevice(final DeviceModel model, final AudioChannelSocketClient.AudioConnectionListener listener) {
        synchronized (channels) {
            if (channels.containsKey(model.getIp())) {
                return;
            }
            AudioChannelSocketClient client = new AudioChannelSocketClient(model);
            channels.put(model.getIp(), client);
            client.setListener(new AudioChannelSocketClient.AudioConnectionListener() {
                @Override
                public void onConnectFailed() {
                    synchronized (channels) {
                        channels.remove(model.getIp());
                    }
                    listener.onConnectFailed();
                }

                @Override
                public void onDisconnected() {
                    synchronized (channels) {
                        channels.remove(model.getIp());
                    }
                    listener.onDisconnected();
                }

                @Override
                public void onConnected(AudioChannelSocketClient client) {
                    listener.onConnected(client);
                }
            });
        }
    }

    public void removeDevice(String ip) {
        AudioChannelSocketClient client;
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

    public Map<String, AudioChannelSocketClient> getDevices() {
        return channels;
    }
}
