/*
 * Stand-in for the Android UPnP service of the UPnP stack's Android module (not served for
 * jUPnP): an Android Service that runs a jUPnP UpnpServiceImpl, started in onCreate and shut
 * down in onDestroy, holding a Wi-Fi multicast lock meanwhile. isShuttingDown() stays true while
 * a shutdown runs, so a new binding can wait for the old stack to release its ports.
 */
package org.jupnp.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    private static volatile boolean shuttingDown;

    protected UpnpService upnpService;
    protected Binder binder = new Binder();
    private WifiManager.MulticastLock multicastLock;

    public static boolean isShuttingDown() {
        return shuttingDown;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            multicastLock = wifi.createMulticastLock("UpnpService");
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
        }
        upnpService = new UpnpServiceImpl(createConfiguration());
        upnpService.startup();
    }

    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        shuttingDown = true;
        try {
            upnpService.shutdown();
        } finally {
            shuttingDown = false;
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
        }
        super.onDestroy();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public UpnpService get() {
            return upnpService;
        }

        @Override
        public UpnpServiceConfiguration getConfiguration() {
            return upnpService.getConfiguration();
        }

        @Override
        public Registry getRegistry() {
            return upnpService.getRegistry();
        }

        @Override
        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }
    }
}
