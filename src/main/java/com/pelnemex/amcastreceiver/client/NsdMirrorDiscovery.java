/*
 * A singleton that browses the local network for "_apowermirror._tcp" DNS-SD services through
 * Android's NsdManager and adds each resolved one to AMCastDeviceManager. init must run first:
 * until nsdManager is set, startDiscovery and stopDiscovery do nothing. The discovering flag is
 * changed only in the listener's started and stopped callbacks, and it keeps start and stop from
 * being repeated. Each found service is resolved on a pool thread, and a one-permit semaphore lets
 * only one resolve run at a time. That permit is taken before resolveService and given back in
 * whichever of the two callbacks runs, or in the catch.
 */
package com.pelnemex.amcastreceiver.client;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import java.util.concurrent.Semaphore;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;

public class NsdMirrorDiscovery {

    private NsdManager nsdManager;

    private boolean discovering = false;

    private final Semaphore resolveLock = new Semaphore(1);

    private static NsdMirrorDiscovery instance;

    private NsdMirrorDiscovery() {

    }

    public static NsdMirrorDiscovery getInstance() {
        // Created on the first call and kept for the life of the process.
        if (instance == null) {
            instance = new NsdMirrorDiscovery();
        }
        return instance;
    }

    public void startDiscovery() {
        try {
            // discovering turns true only when onDiscoveryStarted arrives, so two quick calls can
            // both reach discoverServices with the same listener. The IllegalArgumentException
            // this can raise is caught and printed.
            if (null != nsdManager && !discovering) {
                nsdManager.discoverServices("_apowermirror._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {

        Log.d("DiscoverMirrorNSDClient", "init");
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {

        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {

        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            discovering = true;
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            discovering = false;
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            Log.d("DiscoverMirrorNSDClient", "onServiceLost serviceInfo:" + serviceInfo);
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            Log.d("DiscoverMirrorNSDClient", "onServiceFound serviceInfo:" + serviceInfo);
            // While the application is disabled, found services are ignored; they are not queued
            // for later.
            if (!MirrorCastApplication2.getInstance().isEnabled()) {
                return;
            }

            ThreadPoolManager.getPool("onServiceFound").execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Resolution is started off the callback thread, one at a time. Failures are
                        // ignored, so the device is simply not added.
                        resolveLock.acquireUninterruptibly();
                        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                            @Override
                            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                                resolveLock.release();
                            }

                            @Override
                            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                                // The permit is released before the model is built, so the next
                                // queued resolve can start at once.
                                resolveLock.release();
                                AndroidDeviceModel deviceModel = new AndroidDeviceModel();
                                String deviceId = serviceInfo.getServiceName();
                                // Device fields come from the service's TXT attributes, and the
                                // display name comes from the service name.
                                deviceModel.updateFromMap(serviceInfo.getAttributes());
                                deviceModel.setName(serviceInfo.getServiceName());
                                Log.e("DiscoverMirrorNSDClient", "deviceModel:" + deviceModel.toString());
                                // A device type of 0 is stored as 3, the same rule the multicast
                                // receiver applies.
                                if (deviceModel.getDeviceType() == 0) {
                                    deviceModel.setDeviceType(3);
                                }
                                AMCastDeviceManager.getInstance().addDevice(deviceModel, null);
                            }
                        });
                    } catch (Exception e) {
                        // Gives back the permit when resolveService throws, since neither callback
                        // will then run.
                        resolveLock.release();
                        e.printStackTrace();
                    }

                }
            });
        }

    };

    public void stopDiscovery() {
        try {
            // Stops only after discovery has been reported started; discovering is cleared when
            // onDiscoveryStopped arrives, not here.
            if (null != nsdManager && discovering) {
                nsdManager.stopServiceDiscovery(discoveryListener);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
