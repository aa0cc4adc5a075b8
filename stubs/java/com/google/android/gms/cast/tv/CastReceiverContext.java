// Stand-in for the Cast TV receiver library's CastReceiverContext (play-services-cast-tv, not
// served), in the names its callers use. It hosts no Cast session: it keeps the event callbacks
// and whether the receiver is started, and no sender ever connects.
package com.google.android.gms.cast.tv;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastReceiverContext {
    private static CastReceiverContext instance;
    private final List<EventCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean started;

    public static synchronized void initInstance(Context context) {
        if (instance == null) {
            instance = new CastReceiverContext();
        }
    }

    /** The instance made by initInstance(). */
    public static synchronized CastReceiverContext getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CastReceiverContext.initInstance() was not called");
        }
        return instance;
    }

    public void registerEventCallback(EventCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public abstract static class EventCallback {
        public void onSenderConnected(SenderInfo senderInfo) {
        }

        public void onSenderDisconnected(SenderDisconnectedEventInfo eventInfo) {
        }
    }
}
