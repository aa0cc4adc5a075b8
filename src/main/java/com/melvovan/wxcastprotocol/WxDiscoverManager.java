/*
 * Finds other devices advertising the "_wsraop._tcp" DNS-SD service through Android's NsdManager,
 * and also advertises this device under the same service type. One shared instance starts
 * discovery when the first listener is added and stops it when the last listener is removed. Each
 * found service is resolved, and its TXT attributes are decoded into a string map keyed by host
 * address, after which listeners hear onDeviceFound or onDeviceLost. Registration runs on a
 * single-thread pool, merges sender and receiver roles into one advertised type, and waits for any
 * earlier registration to settle before registering again. The discovery and registration
 * callbacks share deviceInfoMap, serviceHostMap and serverStatus with the public methods.
 */
package com.melvovan.wxcastprotocol;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxDiscoverManager {
    public static final int DEVICE_NONE = -1;
    public static final int DEVICE_SENDER = 1;
    public static final int DEVICE_RECEIVER = 2;
    /**
     * Numerically equal to DEVICE_SENDER | DEVICE_RECEIVER, and it is the value advertised once
     * both roles have been registered.
     */
    public static final int DEVICE_SENDER_ADN_RECEIVER = 3;
    public static final String OUR_SERVER_TYPE = "_wsraop._tcp";

    private final String TAG = "WxDiscoverManager";

    /**
     * Maps a host address to that host's decoded attributes plus an "ip" entry, and
     * getDeviceInfoMap hands out this same live map rather than a copy.
     */
    private Map<String, Map<String, String>> deviceInfoMap;

    private List<OnDiscoverDeviceListener> deviceListeners;

    private Context context;
    private boolean isDiscover = false;

    private static WxDiscoverManager instance;

    NsdManager nsdManager;

    /**
     * 当前为sender 1 或者为 receiver 2  或者为 sender 和 receiver 3
     */
    private int currentDeviceType = DEVICE_NONE;

    private WxDiscoverManager() {
        this.nsdManager = (NsdManager) WxCastCommonApplication.getContext().getSystemService(Context.NSD_SERVICE);
        deviceInfoMap = new HashMap<>();
        deviceListeners = new ArrayList<>();
    }

    /**
     * Creates the instance on first call; the constructor fetches the NSD service from
     * WxCastCommonApplication's context, so that context must exist before the first call.
     */
    public static WxDiscoverManager getInstance() {
        if (instance == null) {
            instance = new WxDiscoverManager();
        }
        return instance;
    }

    /**
     * Maps a resolved service name to its host address, so onServiceLost can find the host without
     * resolving the service again.
     */
    private final Map<String, String> serviceHostMap = new HashMap<>();

    /**
     * Listeners are iterated over a snapshot taken under the lock, so a callback may call
     * startDiscover or stopDiscover without disturbing the loop.
     */
    private List<OnDiscoverDeviceListener> copyListeners() {
        synchronized (this) {
            return new ArrayList<>(deviceListeners);
        }
    }


    private void reslove(NsdServiceInfo serviceInfo, boolean found) {
        try {
            // Blocks the calling thread, which is the discovery callback thread, for 500 ms before
            // each resolve; an interrupt is rethrown unchecked to that caller.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                WXCastLog.d(TAG, "onServiceFound onResolveFailed: " + serviceInfo.getServiceName() + " " + errorCode + "  3");
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                try {
                    WXCastLog.d(TAG, "found: " + found + " onServiceResolved: "
                            + serviceInfo.getHost().getHostAddress() + " " + serviceInfo.getServiceName());
                    String hostAddress = serviceInfo.getHost().getHostAddress();
                    // Skips services whose host is this device's own IP, so this device's own
                    // registration never shows up as a peer.
                    if (hostAddress.equals(NetWorkUtil.getIpAddress())) {
                        return;
                    }
                    if (found) {
                        Map<String, byte[]> attributes = serviceInfo.getAttributes();
                        WXCastLog.d(TAG, "onServiceFound onServiceResolved: " + serviceInfo.toString());
                        Map<String, String> deviceInfo = new HashMap<>();
                        // "ip" is stored before the attributes, so a TXT key literally named "ip"
                        // would overwrite it.
                        deviceInfo.put("ip", hostAddress);
                        for (String key : attributes.keySet()) {
                            String value;
                            byte[] bytes = attributes.get(key);
                            // TXT values ending in a zero byte have it dropped, e.g. {'a','b',0}
                            // becomes "ab"; a null value becomes "", and any other value is
                            // decoded whole with the default charset.
                            boolean t = bytes != null && bytes.length > 0 && bytes[bytes.length - 1] == 0;
                            if(t){
                                value = new String(bytes, 0, bytes.length-1);
                            }else{
                                value = bytes == null ? "" : new String(attributes.get(key));
                            }

                            WXCastLog.d(TAG, "onServiceFound onServiceResolved: " + key + " " + value);

                            deviceInfo.put(key, value);
                        }
                        // A second resolve for the same host replaces its earlier entry, and
                        // listeners are told again through onDeviceFound.
                        deviceInfoMap.put(hostAddress, deviceInfo);
                        serviceHostMap.put(serviceInfo.getServiceName(), hostAddress);
                        for (OnDiscoverDeviceListener listener : copyListeners()) {
                            listener.onDeviceFound(hostAddress, deviceInfo);
                        }
                    } else {
                        // Reached from onServiceLost when the service name was never recorded;
                        // only the host entry is removed here, because serviceHostMap has no entry
                        // for that name.
                        deviceInfoMap.remove(hostAddress);
                        for (OnDiscoverDeviceListener listener : copyListeners()) {
                            listener.onDeviceLost(hostAddress);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a null host, is only printed, and no listener is
                    // called for that service.
                    e.printStackTrace();
                }
            }
        });
    }


    private final NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {
        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            WXCastLog.d(TAG, "onServiceFound: " + serviceInfo.getServiceName());
            reslove(serviceInfo, true);
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            WXCastLog.d(TAG, "onServiceLost: " + serviceInfo.getServiceName());
            // A lost service is looked up by the name recorded when it was resolved; an unknown one
            // is resolved again to learn its host. If that resolution fails, only a
            // log line is written and listeners get no onDeviceLost.
            String hostAddress = serviceHostMap.remove(serviceInfo.getServiceName());
            if (hostAddress != null) {
                deviceInfoMap.remove(hostAddress);
                for (OnDiscoverDeviceListener listener : copyListeners()) {
                    listener.onDeviceLost(hostAddress);
                }
            } else {
                reslove(serviceInfo, false);
            }
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }
    };


    /**
     * Registration states move from UNREGISTER to REGISTERING just before registerService, to
     * REGISTERED in the callback, and back to UNREGISTER on unregistration or on any failure.
     */
    private static final int SERVER_UNREGISTER = 0;
    private static final int SERVER_REGISTERING = 1;
    private static final int SERVER_REGISTERED = 2;
    /**
     * Volatile because NSD callbacks write it while the pool thread polls it in startRegistration.
     */
    private volatile int serverStatus = SERVER_UNREGISTER;

    private NsdServiceInfo nsdServiceInfo;

    /**
     * Discovery is started only once across all callers, and a listener is added only once. If
     * discoverServices throws, isDiscover stays false and the listener is not added.
     */
    public void startDiscover(OnDiscoverDeviceListener listener) {
        //当前没有发现服务的话，则需要开启
        synchronized (this) {
            try {
                if (!isDiscover) {
                    nsdManager.discoverServices(OUR_SERVER_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
                    isDiscover = true;
                }
                if (!deviceListeners.contains(listener)) {
                    deviceListeners.add(listener);
                }
            } catch (Exception e) {
                WXCastLog.d(TAG, "startDiscover error e = " + e.getMessage());
            }
        }
    }

    /**
     * Discovery stops only when the listener list becomes empty; removing one listener while
     * others remain leaves discovery running.
     */
    public void stopDiscover(OnDiscoverDeviceListener listener) {
        synchronized (this) {
            try {
                deviceListeners.remove(listener);
                if (deviceListeners.size() == 0 && isDiscover) {
                    nsdManager.stopServiceDiscovery(discoveryListener);
                    isDiscover = false;
                }
            } catch (Exception e) {
                WXCastLog.d(TAG, "stopDiscover error e = " + e.getMessage());
            }
        }
    }

    /**
     * Acts only when the status is REGISTERED and sets UNREGISTER at once, without waiting for the
     * callback; a registration still in progress is left untouched.
     */
    public void stopRegistration() {
        try {
            if (serverStatus == SERVER_REGISTERED) {
                nsdManager.unregisterService(registrationListener);
                serverStatus = SERVER_UNREGISTER;
            }
        } catch (Exception e) {
            WXCastLog.d(TAG, "stopRegistration error e = " + e.getMessage());
        }
    }

    public Map<String, Map<String, String>> getDeviceInfoMap() {
        return deviceInfoMap;
    }

    /**
     * Every callback here ends in a settled state, which lets the polling loops in
     * startRegistration finish.
     */
    public NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {
        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            WXCastLog.d(TAG, "onServiceRegistered");
            serverStatus = SERVER_REGISTERED;
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            WXCastLog.d(TAG, "onRegistrationFailed");
            serverStatus = SERVER_UNREGISTER;
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            WXCastLog.d(TAG, "onServiceUnregistered");
            serverStatus = SERVER_UNREGISTER;
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            WXCastLog.d(TAG, "onUnregistrationFailed");
            serverStatus = SERVER_UNREGISTER;
        }
    };

    /**
     * 开启注册
     *
     * @param devicePresent 广播信息
     * @param deviceType    类型，receiver，sender
     * @param deviceName    名字
     */
    public void startRegistration(Map<String, String> devicePresent, int deviceType, String deviceName) {
        //这里需要一个线程操作，因为服务未关闭的情况下再次注册，需要等待停止
        CommonThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The role merge works like this: with sender (1) already set, a receiver call
                    // yields 3, while a repeated sender call returns without re-registering. With
                    // 3 set, any call re-registers. Only this code assigns the role, so it
                    // persists after stopRegistration.
                    if (currentDeviceType == DEVICE_NONE) {
                        currentDeviceType = deviceType;
                    } else if (currentDeviceType == DEVICE_SENDER) {
                        if (deviceType == DEVICE_SENDER) {//sender重复注册，则直接忽略
                            return;
                        }
                        currentDeviceType = DEVICE_SENDER_ADN_RECEIVER;
                    } else if (currentDeviceType == DEVICE_RECEIVER) {
                        if (deviceType == DEVICE_RECEIVER) {//receiver重复注册，则直接忽略
                            return;
                        }
                        currentDeviceType = DEVICE_SENDER_ADN_RECEIVER;
                    }
                    // When a registration exists or is in progress, the thread first waits out
                    // REGISTERING, then unregisters and polls every 50 ms until a callback reports
                    // UNREGISTER, and only then registers anew.
                    if (serverStatus != SERVER_UNREGISTER) {
                        while (serverStatus == SERVER_REGISTERING) {
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        nsdManager.unregisterService(registrationListener);
                        while (serverStatus != SERVER_UNREGISTER) {
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Writes the merged role number, e.g. "3", into the caller's own map under
                    // "servertype", so peers can read the role from the TXT record.
                    devicePresent.put("servertype", String.valueOf(currentDeviceType));
                    nsdServiceInfo = new NsdServiceInfo();
                    nsdServiceInfo.setServiceName(deviceName);
                    // The advertised port is fixed at 25555 no matter what the caller passes.
                    nsdServiceInfo.setPort(25555);
                    nsdServiceInfo.setServiceType(OUR_SERVER_TYPE);
                    for (String key : devicePresent.keySet()) {
                        nsdServiceInfo.setAttribute(key, devicePresent.get(key));
                    }
                    // REGISTERING is set before the call so that a later startRegistration waits
                    // for it; if registerService throws synchronously, the status is reset so that
                    // waiters are not stuck.
                    serverStatus = SERVER_REGISTERING;
                    try {
                        nsdManager.registerService(nsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
                    } catch (RuntimeException e) {
                        serverStatus = SERVER_UNREGISTER;
                        throw e;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WXCastLog.d(TAG, "startRegistration error e = " + e.getMessage());
                }
            }
        });
    }
}
