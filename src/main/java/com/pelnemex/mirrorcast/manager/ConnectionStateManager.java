package com.pelnemex.mirrorcast.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screen encoder (CastScreenService) what a peer asked: state 1 encode again at the
 * current size and rotation (refresh, recast, resume), state 2 release the encoder (pause).
 */
public class ConnectionStateManager {

    public interface ConnectionStateListener {
        void onStateChanged(int state);
    }

    private final List<ConnectionStateListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        public static final ConnectionStateManager instance = new ConnectionStateManager();
    }

    public static ConnectionStateManager getInstance() {
        return Holder.instance;
    }

    public void addListener(ConnectionStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyConnected() {
        notifyState(2);
    }

    public void notifyDisconnected() {
        notifyState(1);
    }

    private void notifyState(int state) {
        for (ConnectionStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }
}
