package com.belvetro.main.tv.utils;

import java.util.Observable;

/**
 * Whether the device is on a network, as NetBroadcastReceiver last saw it. Observers (the main
 * screen, the home page) are told each time it changes, with the new state as the argument.
 */
public class NetworkStateHolder extends Observable {
    private static final NetworkStateHolder INSTANCE = new NetworkStateHolder();

    private volatile boolean connected;

    public static NetworkStateHolder getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        synchronized (this) {
            if (this.connected == connected) {
                return;
            }
            this.connected = connected;
            setChanged();
        }
        notifyObservers(connected);
    }
}
