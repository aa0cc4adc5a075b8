/*
 * Hands a device model and an event type string to each registered device listener through one
 * shared instance, in list order, on the caller's thread.
 */
package com.pelnemex.amcastreceiver.manager;

import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备事件分发
 */
public class DeviceEventManager {

    final Object lock = new Object();
    public boolean enabled = false;

    private final List<DeviceListener> listeners = new ArrayList<>();

    /**
     * The live list is walked directly, so a listener that throws stops delivery to the listeners
     * after it.
     */
    public void dispatchDevice(AndroidDeviceModel deviceModel, String type) {
        for (DeviceListener listener : listeners) {
            listener.onDevice(deviceModel, type);
        }
    }

    public interface DeviceListener {
        void onDevice(AndroidDeviceModel deviceModel, String type);
    }

    private DeviceEventManager() {
    }

    public static DeviceEventManager getInstance() {
        return DeviceHolder.instance;
    }

    private static class DeviceHolder {
        public static final DeviceEventManager instance = new DeviceEventManager();
    }
}
