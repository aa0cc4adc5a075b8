/*
 * Process-wide singleton that fans cast-status events out to registered listeners;
 * SignalSocketClient uses it to publish MIRROR_FAIL with the device IP. The observer list is
 * guarded by locking on the list itself, and notifications run on the caller's thread in
 * registration order.
 */
package com.pelnemex.mirrorcast.screencast.mgr;

import com.pelnemex.mirrorcast.screencast.bean.StringPair;

import java.util.ArrayList;
import java.util.List;

public class CastStatusNotifier {

    public void notifyDataChanged(String action, StringPair data) {
        // The lock is held for the whole loop, so register and unregister calls on other threads
        // wait until every observer has returned.
        synchronized (observers) {
            for (DataChangeListener observer : observers) {
                if (observer != null) {
                    observer.onDataChanged(action, data);
                }
            }
        }

    }


    public void registerObserver(DataChangeListener observer) {
        if (observer == null) return;
        synchronized (observers) {
            // Duplicates are skipped, so each observer is called at most once per notification.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void unregisterObserver(DataChangeListener observer) {
        if (observer == null) return;
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private CastStatusNotifier() {
    }

    public static CastStatusNotifier getInstance() {
        return CastStatusNotifier.SingletonHolder.INSTANCE;
    }

    public boolean isRegistered(DataChangeListener observer) {
        if (observer == null) return false;
        synchronized (observers) {
            return observers.contains(observer);
        }
    }

    private boolean enabled = false;


    private final List<DataChangeListener> observers = new ArrayList<>();

    public interface DataChangeListener {
        void onDataChanged(String action, StringPair data);
    }

    private static class SingletonHolder {
        /**
         * The holder class defers creating the instance until getInstance first runs, and class
         * initialization yields one instance.
         */
        public static final CastStatusNotifier INSTANCE = new CastStatusNotifier();
    }

}
