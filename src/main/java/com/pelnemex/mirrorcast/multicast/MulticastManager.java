/*
 * Advertises this device on the local network by registering a DNS-SD service through Android's
 * NsdManager. The shared instance needs init with a Context first; until then nsdManager is null
 * and register silently does nothing. start builds the device model from DeviceInfoUtil, sets the
 * given IP and port on it, and passes it to register, which turns the model's map into TXT
 * attributes. The registered flag changes only in the listener callbacks, so it reflects confirmed
 * registration rather than calls made.
 */
package com.pelnemex.mirrorcast.multicast;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.Map;

public class MulticastManager {
    NsdManager nsdManager;
    /**
     * Set asynchronously by registrationListener, not by register or unregister themselves;
     * register is skipped while true and unregister only runs while true.
     */
    boolean registered = false;
    private static MulticastManager instance;
    /**
     * Used only as the log tag; the advertised service name comes from deviceModel.getName().
     */
    private final String serviceName = "MyMirrorNSDServer";

    private MulticastManager() {

    }

    /**
     * Created lazily on the first call, and the same instance is returned afterwards.
     */
    public static MulticastManager getInstance() {
        if (instance == null) {
            instance = new MulticastManager();
        }
        return instance;
    }

    public void init(Context context) {
        WXCastLog.d(serviceName, "init");
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public void register(DeviceModel deviceModel, int port) {
        Map<String, String> txt = deviceModel.toMap();
        NsdServiceInfo nsdServiceInfo = new NsdServiceInfo();
        nsdServiceInfo.setServiceName(deviceModel.getName());
        nsdServiceInfo.setServiceType("_apowermirror._tcp");
        nsdServiceInfo.setPort(port);
        // Each map entry becomes one TXT record attribute, so the map's keys and values are what
        // peers read.
        for (String key : txt.keySet()) {
            nsdServiceInfo.setAttribute(key, txt.get(key));
        }

        try {
            // Skipped when init has not run or a registration is already confirmed.
            if (nsdManager != null && !registered) {
                nsdManager.registerService(nsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Announces this device (DeviceInfoUtil) at the web service's address and port.
     */
    public void start(String ip, int port) {
        // The port goes both into the model (and so into the TXT attributes) and into the
        // service's own port field.
        DeviceModel deviceModel = DeviceInfoUtil.createDeviceInfo(MirrorCastApplication.getContext());
        deviceModel.setIp(ip);
        deviceModel.setPort(port);
        register(deviceModel, port);
    }

    public void unregister() {
        try {
            if (nsdManager != null && registered) {
                nsdManager.unregisterService(registrationListener);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same listener instance is passed to registerService and unregisterService, which is how
     * unregister identifies the registration.
     */
    NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {

        @Override
        public void onServiceRegistered(NsdServiceInfo nsdServiceInfo) {
            WXCastLog.d(serviceName, "onServiceRegistered");
            registered = true;
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo nsdServiceInfo) {
            WXCastLog.d(serviceName, "onServiceUnregistered");
            registered = false;
        }

        // A failure leaves registered unchanged; the error code is not logged.
        @Override
        public void onRegistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {
            WXCastLog.d(serviceName, "onRegistrationFailed");
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {
            WXCastLog.d(serviceName, "onUnregistrationFailed");
        }
    };
}
