/*
 * Keeps at most one VNC connection and its config per remote address, in two maps keyed by that
 * address. connect first drops any existing session for the address. It then fills in a config,
 * starts a VncConnection whose listener removes the session again on error or close, and records
 * both entries. disconnect closes and forgets them. getClients exposes the live map that
 * InputEventDispatcher checks before sending input.
 */
package com.pelnemex.wincastreceiver.mgr;

import android.content.Context;

import com.pelnemex.wincastreceiver.bean.ConnectionConfig;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Map;

public class VncSessionManager {

    private final Map<String, ConnectionConfig> sessionConfigs = new HashMap<>();

    private final Map<String, VncConnection> clients = new HashMap<>();

    private  static VncSessionManager instance;

    private VncSessionManager() {

    }


    public static VncSessionManager getInstance() {
        if (instance == null) {
            synchronized(VncSessionManager.class) {
                if (instance == null) {
                    instance = new VncSessionManager();
                }
            }
        }
        return instance;
    }


    public void connect(Context context, String address,int width, int height) {

        WXCastLog.d("WxVncManagerApi", "initControl");
        // Clearing first keeps one connection per address and closes the old one before its entry
        // is overwritten.
        disconnect(address);
        ConnectionConfig config = ConnectionConfig.pool.get();
        config.setAddress(address);
        config.width = width;
        config.height = height;
        config.setPort(5900);
        config.mode = 0;
        config.setPassword("1234");
        final VncConnection client = new VncConnection( );
        client.setListener(new VncConnection.ConnectionListener() {
            @Override
            public void onConnectError(int errorCode, String message) {
                WXCastLog.d("WxVncManagerApi", "onConnectError " + errorCode + " msg:" + message);
                disconnect(address);
            }

            @Override
            public void onConnectSuccess() {
                WXCastLog.d("WxVncManagerApi", "onConnectSuc");
            }

            @Override
            public void onClose() {
                disconnect(address);
            }
        });
        client.connect(config);
        config.setFollowMouse( true);
        sessionConfigs.put(address, config);
        clients.put(address, client);
    }


    public void disconnect(String address) {
        if(clients.containsKey(address)){
            // The connection is closed before its entry is dropped; for an unknown address only
            // the removals run, and they change nothing.
            clients.get(address).disconnect();
        }
        sessionConfigs.remove(address);
        clients.remove(address);
    }

    public Map<String, VncConnection> getClients() {
        return  clients;
    }



}
