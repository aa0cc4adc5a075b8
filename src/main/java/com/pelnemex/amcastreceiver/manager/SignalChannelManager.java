/*
 * Holds connections by id in one shared map and offers two operations: closing every connection,
 * and sending a text message to one id. Every lookup or change in this class locks on the map
 * itself, and sends run on the short pool rather than the caller's thread.
 */
package com.pelnemex.amcastreceiver.manager;

import android.util.Log;

import com.pelnemex.amcast.advanced.receiver.ReceiverThreadPools;
import com.pelnemex.amcastreceiver.servlet.DeviceConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignalChannelManager{
    private final String tag = "SignalChannelManager";
    private final Map<String, DeviceConnection> clients = new HashMap<>();

    public void closeAllDevices() {
        Log.d(tag, "closeAllDevices");
        synchronized (clients) {
            // Closing works from a copy of the keys, so the loop does not rely on the key set
            // staying unchanged while each connection closes.
            List<String> keys = new ArrayList<>();
            for (String key : clients.keySet()) {
                keys.add(key);
            }
            for (String key : keys) {
                clients.get(key).close();
            }
            clients.clear();
        }
    }

    public void sendMessage(final String id, final String message) {
        boolean known;
        synchronized (clients) {
            known = clients.containsKey(id);
        }
        if (known) {
            Log.d("拓展","sendMsg"+message);
            ReceiverThreadPools.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    DeviceConnection connection;
                    // The id is looked up again on the pool thread because the entry may be gone
                    // by the time the task runs; in that case the message is dropped.
                    synchronized (clients) {
                        connection = clients.get(id);
                    }
                    if (connection == null) {
                        return;
                    }
                    connection.send(message);
                    Log.d("拓展run","sendMsg"+message);
                }
            });
        }
    }

    public static SignalChannelManager getInstance() {
        return ChannelHolder.instance;
    }

    private static class ChannelHolder {
        public static final SignalChannelManager instance = new SignalChannelManager();
    }

    /**
     * Returns the live map, not a copy, so code that changes it should lock on it as this class
     * does.
     */
    public Map<String, DeviceConnection> getClients() {
        return clients;
    }

}
