/*
 * Keeps one in-memory list of receiver devices, keyed by IP, and tells registered listeners when
 * entries appear or go. Entries come from three sources: the DiscoverManager callback, the socket
 * discovery listener and the web-status observer. All three funnel into addDevice, removeDevice or
 * removeDeviceById. startDiscovering wires up all three sources and stopDiscovering unhooks them.
 * Every listener notification is posted to the main looper, so listeners see events after the list
 * has already changed. Listeners receive DeviceBean copies rather than DeviceInfo objects.
 */
package com.pelnemex.mirrorcast.manager;

import android.os.Handler;
import android.os.Looper;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.DeviceBean;
import com.pelnemex.mirrorcast.api.OnDeviceListener;
import com.pelnemex.mirrorcast.screencast.bean.DeviceInfo;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverListener;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketServer;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.melvovan.wxcastprotocol.DiscoverManager;
import com.melvovan.wxcastprotocol.SupportExMonitorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance; the devices and deviceListeners lists are plain ArrayLists touched both
 * by callers and by main-thread runnables.
 */
public class SenderDeviceManager {
    private final String TAG = "WxSenderDeviceManager";
    /**
     * Shared by every notify method, so notifications run on the main thread in the order they
     * were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by getInstance; there is no other constructor path because the constructor is
     * private.
     */
    private static SenderDeviceManager instance;
    /**
     * At most one entry per IP as long as entries are added through addDevice, which drops any
     * entry with the same IP first.
     */
    private final List<DeviceInfo> devices;
    /**
     * Iterated directly inside posted runnables, so a listener must not add or remove listeners
     * from within its own callback.
     */
    private final List<OnDeviceListener> deviceListeners;

    private SenderDeviceManager() {
        devices = new ArrayList<>();
        deviceListeners = new ArrayList<>();
    }

    public static SenderDeviceManager getInstance() {
        if (instance == null) {
            instance = new SenderDeviceManager();
        }
        return instance;
    }

    /**
     * Source whose entries are built by DeviceInfo.initFromMap and tagged with connect type 2.
     */
    private DiscoverManager.DiscoveryCallback discoveryCallback = new DiscoverManager.DiscoveryCallback() {
        @Override
        public void onDeviceFound(String address, Map<String, String> info) {
            // An IP already held by a discovered entry is ignored; a web-socket entry (discovered
            // false) with the same IP is replaced instead, through addDevice.
            for (DeviceInfo deviceInfo : devices) {
                if (deviceInfo.getIp().equals(address) && deviceInfo.isDiscovered()) {
                    return;
                }
            }
            // Any failure in initFromMap is caught, so a malformed map drops only that one device.
            try {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.initFromMap(info);
                deviceInfo.setDiscovered(true);
                deviceInfo.setConnectType(2);
                WXCastLog.d(TAG, "onDeviceFound " + deviceInfo.toString());
                SenderDeviceManager.this.addDevice(deviceInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceLost(String address) {
            // Removes by IP whatever entry holds it, web-socket entries included, and notifies
            // onDeviceDown.
            removeDeviceById(address);
        }
    };

    /**
     * Socket discovery source: the payload is JSON, and its entries are tagged with connect type
     * 1.
     */
    private DeviceDiscoverListener discoverListener = new DeviceDiscoverListener() {
        @Override
        public void onDeviceFound(String address, String data) {
            for (DeviceInfo deviceInfo : devices) {
                if (deviceInfo.getIp().equals(address) && deviceInfo.isDiscovered()) {
                    return;
                }
            }

            DeviceInfo mDeviceInfo = new DeviceInfo();
            try {
                // PORT, NAME, DEVICETYPE and VERSION are required; if any of them is missing,
                // getInt or getString throws JSONException and no entry is added.
                JSONObject result = new JSONObject(data);
                mDeviceInfo.setIp(address);
                mDeviceInfo.setPort(result.getInt("PORT"));
                mDeviceInfo.setName(result.getString("NAME"));
                mDeviceInfo.setDeviceType(result.getInt("DEVICETYPE"));
                mDeviceInfo.setVersion(result.getInt("VERSION"));
                // Size is taken only when both keys are present, so a payload with just one of
                // them leaves the DeviceInfo defaults.
                if (result.has("HEIGHT") && result.has("WIDTH")) {
                    mDeviceInfo.setHeight(result.getInt("HEIGHT"));
                    mDeviceInfo.setWidth(result.getInt("WIDTH"));
                }
                mDeviceInfo.setDiscovered(true);
                mDeviceInfo.setConnectType(1);
                // Without FEATURES the DeviceInfo default is used, which then feeds the
                // SupportExMonitorUtils checks in every DeviceBean.
                if (result.has("FEATURES")) {
                    mDeviceInfo.setFeatures(result.getInt("FEATURES"));
                }
                WXCastLog.d(TAG, "WebStatus DEVICE_UP " + mDeviceInfo.toString());
                SenderDeviceManager.this.addDevice(mDeviceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Lost events from this source do nothing, so such entries stay until removed by IP,
        // cleared, or removed through removeDiscoveredDevice.
        @Override
        public void onDeviceLost(String address, String data) {

        }

        @Override
        public void onOpen() {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onClose() {

        }
    };

    /**
     * Reacts to DEVICE_UP and DEVICE_DOWN events from the web service; any other event string
     * falls through to default and is ignored.
     */
    private WebStatusManager.WebStatusObserver<Object> webStatusObserver = new WebStatusManager.WebStatusObserver<Object>() {
        @Override
        public void onDataChanged(String event, Object data) {
            ChannelSocketServlet.ChannelSocket device = null;
            if (data instanceof ChannelSocketServlet.ChannelSocket) {
                device = (ChannelSocketServlet.ChannelSocket) data;
            }
            // All list changes for this source happen on the main thread, in the same queue as the
            // notifications.
            Handler handler = new Handler(Looper.getMainLooper());
            ChannelSocketServlet.ChannelSocket finalDevice = device;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case "DEVICE_UP":
                            if (finalDevice == null) {
                                return;
                            }

                            // Loopback connections are this device's own, so they never become
                            // entries.
                            if ("127.0.0.1".equals(finalDevice.getIP())) {
                                return;
                            }

                            // a device reconnecting over the web socket replaces its previous entry
                            for (DeviceInfo deviceInfo : devices) {
                                // removeDevice here posts onDeviceDown for the old entry, and
                                // addDevice then posts onDeviceUp for the new one.
                                if (deviceInfo.getIp().equals(finalDevice.getIP())) {
                                    removeDevice(deviceInfo);
                                    break;
                                }
                            }

                            DeviceInfo mDeviceInfo = new DeviceInfo();
                            mDeviceInfo.setIp(finalDevice.getIP());
                            mDeviceInfo.setName(finalDevice.getDeviceName());
                            mDeviceInfo.setDeviceType(finalDevice.getDeviceType());
                            // Web-socket entries use the local MirrorWebService port, not a port
                            // reported by the remote side.
                            mDeviceInfo.setPort(MirrorWebService.port);
                            mDeviceInfo.setVersion(finalDevice.getmVersion());
                            // Marking the entry as not discovered is what lets a later discovery
                            // event for the same IP replace it, and lets DEVICE_DOWN remove it.
                            mDeviceInfo.setDiscovered(false);
                            WXCastLog.d(TAG, "WebStatus DEVICE_UP " + mDeviceInfo.toString());
                            addDevice(mDeviceInfo);
                            break;
                        case "DEVICE_DOWN":
                            WXCastLog.d(TAG, "WebStatus DEVICE_DOWN");
                            if (finalDevice == null) {
                                return;
                            }

                            if ("127.0.0.1".equals(finalDevice.getIP())) {
                                return;
                            }

                            // discovered devices are not removed when their web socket goes down
                            DeviceInfo deviceInfo = null;
                            // The loop does not break, so if several entries share the IP, the
                            // last one is removed; any discovered match aborts the whole removal.
                            for (DeviceInfo info : devices) {
                                if (info.getIp().equals(finalDevice.getIP())) {
                                    if (info.isDiscovered()) {
                                        return;
                                    }
                                    deviceInfo = info;
                                }
                            }

                            if (deviceInfo != null) {
                                WXCastLog.d(TAG, "WebStatus DEVICE_DOWN " + deviceInfo.toString());
                                removeDevice(deviceInfo);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * Replace-by-IP: an older entry with the same IP is dropped without an onDeviceDown, and only
     * onDeviceUp is posted for the new one.
     */
    public void addDevice(DeviceInfo device) {
        for (DeviceInfo deviceInfo : devices) {
            if (deviceInfo.getIp().equals(device.getIp())) {
                devices.remove(deviceInfo);
                // The break is needed because removing from the list while the for-each keeps
                // iterating would throw ConcurrentModificationException.
                break;
            }
        }
        devices.add(device);
        notifyDeviceUp(device);
    }

    public void addDeviceListener(OnDeviceListener listener) {
        WXCastLog.d(TAG, "addOnDeviceListener");
        deviceListeners.add(listener);
    }

    /**
     * Unhooks all three sources, then empties both lists without notifying anyone, so listeners
     * must be added again after the next startDiscovering.
     */
    public void stopDiscovering() {
        DeviceDiscoverSocketServer.getInstance().closeSenderDiscover();
        // toggleObserver is only called when the observer is registered, so this call moves it to
        // unregistered.
        if (WebStatusManager.getInstance().isRegistered(webStatusObserver)) {
            WebStatusManager.getInstance().toggleObserver(webStatusObserver);
        }
        if (discoveryCallback != null) {
            DiscoverManager.getInstance().removeDiscoveryCallback(discoveryCallback);
        }
        deviceListeners.clear();
        devices.clear();
    }

    /**
     * Linear scan by IP that returns the first match, or null when no entry holds that IP.
     */
    public DeviceInfo getDevice(String data) {
        for (DeviceInfo deviceInfo : devices) {
            if (deviceInfo.getIp().equals(data)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Builds a fresh DeviceBean for each entry, web-socket entries included; the returned list is
     * independent of the internal one.
     */
    public List<DeviceBean> getDiscoveredDevices() {
        List<DeviceBean> res = new ArrayList<>();
        for (DeviceInfo deviceInfo : devices) {
            DeviceBean deviceBean = new DeviceBean(deviceInfo.getName(), deviceInfo.getIp(), deviceInfo.getDeviceType());
            deviceBean.setSupportPullExMonitor(SupportExMonitorUtils.isSupportPullExMonitor(deviceInfo.getFeatures()));
            deviceBean.setSupportSetQuality(SupportExMonitorUtils.supportSetQuality(deviceInfo.getFeatures()));
            res.add(deviceBean);
        }
        return res;
    }

    /**
     * Must be called before any device appears: it registers the socket listener, the discovery
     * callback and the web-status observer.
     */
    public void startDiscovering() {
        String random = String.valueOf(System.currentTimeMillis());
        DeviceDiscoverSocketServer.getInstance().setUp(MirrorCastApplication.getInstance().getDeviceName(),
                MirrorCastApplication.getInstance().getDeviceType(), 1, 25333, 25555)
                .setScreenSize(MirrorCastApplication.screenW, MirrorCastApplication.screenH)
                .setSender(true)
                .addDeviceDiscoverListener(discoverListener)
                .start();

        DiscoverManager.getInstance().addDiscoveryCallback(discoveryCallback);
        // Replays the devices DiscoverManager already reports, so devices found before this call
        // are also added, with the same tagging as onDeviceFound.
        for (String key : DiscoverManager.getInstance().getDiscoveredDevices().keySet()) {
            try {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.initFromMap((Map) DiscoverManager.getInstance().getDiscoveredDevices().get(key));
                deviceInfo.setDiscovered(true);
                deviceInfo.setConnectType(2);
                WXCastLog.d(TAG, "onDeviceFound " + deviceInfo.toString());
                SenderDeviceManager.this.addDevice(deviceInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Guarded so that a repeated startDiscovering does not toggle the observer back off.
        if (!WebStatusManager.getInstance().isRegistered(webStatusObserver)) {
            WebStatusManager.getInstance().toggleObserver(webStatusObserver);
        }
    }

    public void removeAllDeviceListeners() {
        deviceListeners.clear();
        WXCastLog.d(TAG, "removeAllDeviceListener");
    }

    /**
     * The notification is only posted here, so the removal happens first and listeners see the
     * bean built from the removed object.
     */
    public void removeDevice(DeviceInfo device) {
        notifyDeviceDown(device);
        devices.remove(device);
    }

    /**
     * Removes at most one entry, the first whose IP matches; an unknown IP is a no-op.
     */
    public void removeDeviceById(String data) {
        DeviceInfo deviceInfo = null;
        for (DeviceInfo device : devices) {
            if (device.getIp().equals(data)) {
                deviceInfo = device;
                break;
            }
        }
        if (deviceInfo != null) {
            removeDevice(deviceInfo);
        }
    }

    /**
     * Only socket-discovered entries (connect type 1) are removed; entries of any other type are
     * left untouched, and no notification is posted for them.
     */
    public void removeDiscoveredDevice(DeviceInfo info) {
        if (info.getConnectType() == 1) {
            notifyDeviceDown(info);
            devices.remove(info);
        }
    }

    public void removeDeviceListener(OnDeviceListener listener) {
        if (listener == null) {
            return;
        }

        deviceListeners.remove(listener);
        WXCastLog.d(TAG, "removeDeviceListener");
    }

    /**
     * After ALL_DEVICE_DISCONNECT: every entry goes, discovered ones too.
     */
    public void clearDevices() {
        devices.clear();
        notifyAllDevicesDisconnected();
    }

    /**
     * Listeners receive only a single onAllDeviceDisconnect, not one onDeviceDown per entry.
     */
    public void notifyAllDevicesDisconnected() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDeviceListener listener : deviceListeners) {
                    listener.onAllDeviceDisconnect();
                }
            }
        });
    }

    /**
     * Only notifies listeners; the device list is not changed by connect or disconnect events.
     */
    public void notifyDeviceConnect(DeviceInfo data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceBean deviceBean = new DeviceBean(data.getName(), data.getIp(), data.getDeviceType());
                deviceBean.setSupportPullExMonitor(SupportExMonitorUtils.isSupportPullExMonitor(data.getFeatures()));
                deviceBean.setSupportSetQuality(SupportExMonitorUtils.supportSetQuality(data.getFeatures()));
                for (OnDeviceListener listener : deviceListeners) {
                    listener.onDeviceConnect(deviceBean);
                }
            }
        });
    }

    /**
     * The reason value is handed to listeners unchanged.
     */
    public void notifyDeviceDisconnect(DeviceInfo data, int reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceBean deviceBean = new DeviceBean(data.getName(), data.getIp(), data.getDeviceType());
                deviceBean.setSupportPullExMonitor(SupportExMonitorUtils.isSupportPullExMonitor(data.getFeatures()));
                deviceBean.setSupportSetQuality(SupportExMonitorUtils.supportSetQuality(data.getFeatures()));
                for (OnDeviceListener listener : deviceListeners) {
                    listener.onDeviceDisconnect(deviceBean, reason);
                }
            }
        });
    }

    /**
     * The bean is built when the runnable runs, so it reflects the DeviceInfo fields at that
     * moment, not at the time of posting.
     */
    public void notifyDeviceDown(DeviceInfo data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceBean deviceBean = new DeviceBean(data.getName(), data.getIp(), data.getDeviceType());
                deviceBean.setSupportPullExMonitor(SupportExMonitorUtils.isSupportPullExMonitor(data.getFeatures()));
                deviceBean.setSupportSetQuality(SupportExMonitorUtils.supportSetQuality(data.getFeatures()));
                for (OnDeviceListener listener : deviceListeners) {
                    listener.onDeviceDown(deviceBean);
                }
            }
        });
    }

    /**
     * Posted by addDevice for every add, including replacements of an entry with the same IP.
     */
    public void notifyDeviceUp(DeviceInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceBean deviceBean = new DeviceBean(info.getName(), info.getIp(), info.getDeviceType());
                deviceBean.setSupportPullExMonitor(SupportExMonitorUtils.isSupportPullExMonitor(info.getFeatures()));
                deviceBean.setSupportSetQuality(SupportExMonitorUtils.supportSetQuality(info.getFeatures()));
                for (OnDeviceListener listener : deviceListeners) {
                    listener.onDeviceUp(deviceBean);
                }
            }
        });
    }
}
