/*
 * Process-wide singleton that broadcasts typed web-status events to registered observers.
 * Register, unregister and notify lock on the observer list. Notify calls each observer on the
 * caller's thread in registration order, and toggleObserver flips an observer's membership.
 */
package com.pelnemex.mirrorcast.screencast.mgr;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.List;

public class WebStatusManager {

    /**
     * The cast to WebStatusObserver<T> is unchecked, so the data passed must match the type each
     * registered observer expects.
     */
    public <T> void notifyDataChanged(String action, T data) {
        synchronized (observers) {
            for (WebStatusObserver<?> observer : observers) {
                if (observer != null) {
                    ((WebStatusObserver<T>) observer).onDataChanged(action, data);
                }
            }
        }

    }


    public void registerObserver(WebStatusObserver<?> observer) {
        if (observer == null) return;
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Logs on every call, even when the observer is absent; null is ignored.
     */
    public void unregisterObserver(WebStatusObserver<?> observer) {
        if (observer == null) return;
        WXCastLog.d("WebStatusManager", "unRegisterObserver");
        synchronized (observers) {
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    /**
     * Registers the observer when it is not registered, else unregisters it.
     */
    public void toggleObserver(WebStatusObserver<?> observer) {
        // Example: an observer not yet in the list is added by the first call and removed by the
        // second.
        if (isRegistered(observer)) {
            unregisterObserver(observer);
        } else {
            registerObserver(observer);
        }
    }

    private WebStatusManager() {
    }

    public static WebStatusManager getInstance() {
        return WebStatusManager.SingletonHolder.INSTANCE;
    }

    public boolean isRegistered(WebStatusObserver<?> observer) {
        if (observer == null) return false;
        if (observers.contains(observer)) {
            return true;
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled = false;


    /**
     * Register skips nulls and duplicates, so unregister removes the only copy.
     */
    private List<WebStatusObserver<?>> observers = new ArrayList<>();

    public interface WebStatusObserver<Data> {
        void onDataChanged(String action, Data data);
    }

    private static class SingletonHolder {
        public static final WebStatusManager INSTANCE = new WebStatusManager();
    }

}
