/*
 * Keeps one shared list of listeners and broadcasts a type string with any data object to each of
 * them. Registration ignores null and skips a listener that is already present by equals, so each
 * listener is called once per broadcast. Delivery runs on the caller's thread, over a copy of the
 * list, while the list lock is held.
 */
package com.pelnemex.amcastreceiver.manager;

import java.util.ArrayList;
import java.util.List;

public class DataChangeNotifier{
    private boolean enabled = false;
    private List<DataListener> listeners = new ArrayList<>();

    public interface DataListener<Data> {
        void onDataChanged(String type, Data data);
    }

    public <T> void notifyDataChanged(String type, T data) {
        synchronized (listeners) {
            // Iterating a copy lets a listener add or remove listeners from inside its callback.
            // The lock is reentrant for the same thread, so that does not deadlock.
            for (DataListener listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    listener.onDataChanged(type, data);
                }
            }
        }
    }

    public void addListener(DataListener<?> listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
    public boolean hasListener(DataListener<?> listener) {
        if (listener == null) {
            return false;
        }

        if (listeners.contains(listener)) {
            return true;
        }
        return false;
    }

    public void removeListener(DataListener<?> listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private static class DataHolder {
        public static final DataChangeNotifier instance = new DataChangeNotifier();
    }

    private DataChangeNotifier() {
    }

    public static DataChangeNotifier getInstance() {
        return DataHolder.instance;
    }

}
