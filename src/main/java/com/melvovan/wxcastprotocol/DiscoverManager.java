/*
 * Finds peers that advertise the "_wsraop._tcp" DNS-SD type on the local network, and advertises
 * this device under the same type. Adding the first callback starts discovery. Each found service
 * is resolved after a half-second pause, and its TXT attributes are decoded into a string map.
 * That map is stored by IP in discoveredDevices and pushed to every callback. A lost service is
 * mapped back to its IP through serviceIps, and removing the last callback stops discovery.
 * Registration runs on a pool thread, merges the requested server type into a combined value,
 * waits through registrationState for any earlier registration to be torn down, then registers on
 * port 25555.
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoverManager {
    private final String tag = "WxDiscoverManager";
    /**
     * Taken from the application context in the constructor and used for discovery, resolution and
     * registration.
     */
    NsdManager nsdManager;
    /**
     * Created lazily by the first getInstance call.
     */
    private static DiscoverManager instance;
    /**
     * Records whether discoverServices has been issued, so the first added callback starts
     * discovery and removing the last one stops it.
     */
    private boolean discovering = false;
    /**
     * Keyed by the resolved host address; each value holds the decoded TXT attributes plus an "ip"
     * entry.
     */
    private Map<String, Map<String, String>> discoveredDevices;
    /**
     * Copy-on-write, so the NSD callbacks can iterate while callbacks are added or removed.
     */
    private List<DiscoveryCallback> listeners; // 用于存储监听者
    /**
     * Maps service name to resolved IP, because onServiceLost only gives the service name and no
     * resolved host.
     */
    private final Map<String, String> serviceIps = new ConcurrentHashMap<>();
    private NsdServiceInfo serviceInfo;
    /**
     * -1 until the first registration; afterwards 1 or 2 for a single requested type, or 3 once
     * both have been requested.
     */
    private int serverType = -1;
    /**
     * The same listener instance is passed to discoverServices and stopServiceDiscovery, as
     * NsdManager requires for stopping.
     */
    private final NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {

        @Override
        public void onServiceLost(NsdServiceInfo service) {
            WXCastLog.d(tag, "onServiceLost: " + service.getServiceName());
            // remove yields null for a service that was never stored, such as this device's own
            // service, so no lost event is sent for it.
            String ip = serviceIps.remove(service.getServiceName());
            if (ip != null) {
                discoveredDevices.remove(ip);
                for (DiscoveryCallback listener : listeners) {
                    listener.onDeviceLost(ip); // 通知监听者
                }
            }
        }

        @Override
        public void onServiceFound(NsdServiceInfo service) {
            WXCastLog.d(tag, "onServiceFound: " + service.getServiceName());
            // true selects the branch that stores the device and reports it as found.
            resolveService(service, true);
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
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
     * Resolves the service and then either stores and announces the device (found true) or drops
     * it and reports it lost (found false). This class calls it only with true.
     */
    private void resolveService(NsdServiceInfo service, boolean found) {
        try {
            // Blocks the calling discovery-callback thread for 500 ms before each resolve request.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        nsdManager.resolveService(service, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // 处理解析失败的情况
                WXCastLog.d(tag, "onServiceFound onResolveFailed: " +serviceInfo.getServiceName() + " " + errorCode + "  3");
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                try {
                    WXCastLog.d(tag, "found: "+found+" onServiceResolved: " + serviceInfo.getHost().getHostAddress() + " " + serviceInfo.getServiceName());

                    String ip = serviceInfo.getHost().getHostAddress();

                    // Skips this device's own address, so it never lists itself.
                    if (ip.equals(NetWorkUtil.getIpAddress())) {

                        return;
                    }
                    // 服务已解析，可以获取IP地址和端口
                    if (found) {
                        String device;
                        // 获取NsdServiceInfo对象中声明的attributes字段的值。
                        Map<String, byte[]> attributes = serviceInfo.getAttributes();
                        WXCastLog.d(tag, "onServiceFound onServiceResolved: " + serviceInfo.toString());

                        // "ip" goes in first, so a TXT attribute named "ip" would replace it.
                        Map<String, String> deviceMap = new HashMap<>();
                        deviceMap.put("ip", ip);
                        // 遍历NsdServiceInfo对象声明的attributes字段的内容
                        for (String key : attributes.keySet()) {
                            // 如果值（即Map的value）存在
                            if (attributes.get(key) != null) {
                                // 获取字符串
                                byte[] value = attributes.get(key);
                                //判断最后一位是不是结束符
                                if (value.length > 0 && value[value.length - 1] == 0) {
                                    //如果是,去掉最后一位
                                    device = new String(value, 0, value.length - 1);
                                } else {
                                    //如果不是,直接转换
                                    device = new String(attributes.get(key));
                                }

                                WXCastLog.d(tag, "onServiceFound onServiceResolved: " + key + " " + device);

                                deviceMap.put(key, device);
                            }
                        }

                        // Replaces any earlier entry for the same IP.
                        discoveredDevices.put(ip, deviceMap);
                        // Lets onServiceLost find this IP later by service name.
                        serviceIps.put(serviceInfo.getServiceName(), ip);
                        for (DiscoveryCallback listener : listeners) {
                            listener.onDeviceFound(ip, deviceMap); // 通知监听者
                        }
                    } else {
                        discoveredDevices.remove(ip);
                        for (DiscoveryCallback listener : listeners) {
                            listener.onDeviceLost(ip); // 通知监听者
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns the one shared instance and builds it on first use.
     */
    public static DiscoverManager getInstance() {
        if (instance == null) {
            instance = new DiscoverManager();
        }
        return instance;
    }

    private DiscoverManager() {
        nsdManager = (NsdManager) WxCastCommonApplication.getContext().getSystemService(Context.NSD_SERVICE);
        discoveredDevices = new ConcurrentHashMap<>();
        listeners = new CopyOnWriteArrayList<>();
    }

    // 注册监听者
    public void addDiscoveryCallback(DiscoveryCallback listener) {
        // Discovery is started by the first add, whether or not that listener is already present.
        if (!discovering) {
            nsdManager.discoverServices("_wsraop._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            discovering = true; // 设置为正在发现服务
        }
        // Adding a listener that is already present does not add it twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // 注销监听者
    public void removeDiscoveryCallback(DiscoveryCallback listener) {
        listeners.remove(listener);
        // Discovery stops only when no listeners remain.
        if (listeners.size() == 0 && discovering) {
            nsdManager.stopServiceDiscovery(discoveryListener);
            discovering = false; // 设置为已停止发现服务
        }
    }

    /**
     * 1 means a registerService call is pending; startRegistration sets it, and the registration
     * listener moves it to 2 or 0.
     */
    private volatile int registrationState = 0;// 0 未注册 2 注册成功

    /**
     * One shared listener is given to both registerService and unregisterService. Success sets the
     * state to 2, and every other outcome sets it to 0.
     */
    public NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            WXCastLog.d(tag, "onUnregistrationFailed");
            registrationState = 0;
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            WXCastLog.d(tag, "onServiceUnregistered");
            registrationState = 0;
        }

        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            WXCastLog.d(tag, "onServiceRegistered");
            registrationState = 2;
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            WXCastLog.d(tag, "onRegistrationFailed");
            registrationState = 0;
        }
    };

    /**
     * Unregisters only from state 2. A pending registration (state 1) is left alone. The state
     * drops to 0 right away instead of waiting for onServiceUnregistered.
     */
    public void stopRegistration() {
        try {
            if (registrationState == 2) {
                nsdManager.unregisterService(registrationListener);
                registrationState = 0;
            }
        } catch (Exception e) {
            WXCastLog.d(tag, "stopRegistration error e = " + e.getMessage());
        }
    }


    /**
     * Returns the live map, not a copy, so its contents change as services are found and lost.
     */
    public Map<String, Map<String, String>> getDiscoveredDevices() {
        return discoveredDevices;
    }

    /**
     * Runs the whole sequence as a task on CommonThreadManager's single pool. Type merging,
     * waiting for teardown, and registering happen in that order inside the task.
     */
    public void startRegistration(Map<String, String> deviceMap, int serverType, String deviceName) {
        CommonThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Merge example: current 1 with request 1 returns without re-registering,
                    // while current 1 with request 2 becomes 3 and re-registers. A current value
                    // of 3 matches no branch and stays 3.
                    if (DiscoverManager.this.serverType == -1) {
                        DiscoverManager.this.serverType = serverType;
                    } else if (DiscoverManager.this.serverType == 1) {
                        if (serverType == 1) {
                            return;
                        } else {
                            DiscoverManager.this.serverType = 3;
                        }
                    } else if (DiscoverManager.this.serverType == 2) {
                        if (serverType == 2) {
                            return;
                        } else {
                            DiscoverManager.this.serverType = 3;
                        }
                    }
                    if (registrationState == 0) {
                        //未注册 do nothing
                    } else if (registrationState == 1) {
                        // A registration still pending must finish, reaching 2 or 0, before
                        // unregistering. Polls every 50 ms.
                        while (registrationState == 1) {
                            //不能突然去注销广播，一定要等待当前的广播注册或者注销后再做
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // After unregistering, waits for the listener to report state 0 before
                        // registering again.
                        nsdManager.unregisterService(registrationListener);
                        while (registrationState != 0) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // State 2: unregisters and waits for the listener to set the state back to
                        // 0.
                        nsdManager.unregisterService(registrationListener);
                        while (registrationState != 0) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Writes the merged type into the caller's map, so the advertised "servertype"
                    // reflects both roles once both are requested.
                    deviceMap.put("servertype", String.valueOf(DiscoverManager.this.serverType));
                    serviceInfo = new NsdServiceInfo();
                    serviceInfo.setServiceName(deviceName);
                    serviceInfo.setPort(25555);
                    serviceInfo.setServiceType("_wsraop._tcp");
                    for (String key : deviceMap.keySet()) {
                        serviceInfo.setAttribute(key, deviceMap.get(key));
                    }
                    // Set before registerService, so that a concurrent startRegistration waits for
                    // the outcome.
                    registrationState = 1;
                    try {
                        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
                    } catch (RuntimeException e) {
                        registrationState = 0;
                        throw e;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WXCastLog.d(tag, "startRegistration error e = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Receives discovery events, keyed by the peer's IP address.
     */
    public interface DiscoveryCallback {
        void onDeviceFound(String ip, Map<String, String> deviceMap); // 发现设备时的回调方法

        void onDeviceLost(String ip);
    }
}
