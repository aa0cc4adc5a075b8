// Stand-in for the Cast TV receiver library's CastReceiverContext (play-services-cast-tv, not
// served), in the names its callers use. It hosts no Cast session: it keeps the options that the
// app's provider (manifest meta-data RECEIVER_OPTIONS_PROVIDER_CLASS_NAME) gives, the event
// callbacks and whether the receiver is started, and no sender ever connects.
package com.google.android.gms.cast.tv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastReceiverContext {
    private static final String OPTIONS_PROVIDER = "com.google.android.gms.cast.tv.RECEIVER_OPTIONS_PROVIDER_CLASS_NAME";
    private static CastReceiverContext instance;
    private final List<EventCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean started;
    private CastReceiverOptions options;

    /** Makes the instance with the options of the provider that the manifest names. */
    public static synchronized void initInstance(Context context) {
        if (instance == null) {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                String provider = meta == null ? null : meta.getString(OPTIONS_PROVIDER);
                if (provider == null) {
                    throw new IllegalStateException("no " + OPTIONS_PROVIDER + " meta-data in the manifest");
                }
                CastReceiverContext created = new CastReceiverContext();
                created.options = ((b) Class.forName(provider).getDeclaredConstructor().newInstance()).a(context);
                instance = created;
            } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
                throw new IllegalStateException("receiver options provider not made", e);
            }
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
