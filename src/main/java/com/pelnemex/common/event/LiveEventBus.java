package com.pelnemex.common.event;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by name, each a LiveData: with(name).postValue(v) reaches every observer of that
 * name on the main thread.
 */
public final class LiveEventBus {
    private final Map<String, BusLiveData<Object>> bus = new HashMap<>();

    private static class Holder {
        static final LiveEventBus INSTANCE = new LiveEventBus();
    }

    public static LiveEventBus get() {
        return Holder.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> BusLiveData<T> with(String key, Class<T> type) {
        BusLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new BusLiveData<>();
            bus.put(key, data);
        }
        return (BusLiveData<T>) data;
    }

    public BusLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    public static class BusLiveData<T> extends MutableLiveData<T> {
        /**
         * observeForever, from any thread (LiveData wants the main one).
         */
        public void myObserveForever(Observer<T> observer) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                observeForever(observer);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> observeForever(observer));
            }
        }
    }
}
