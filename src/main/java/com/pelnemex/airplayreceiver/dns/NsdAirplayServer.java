/*
 * Advertises the receiver through Android's NsdManager by registering two services on one port: a
 * _raop._tcp service named from the device id and the display name, and an _airplay._tcp service
 * named by the display name alone. init must supply a Context so that run has an NsdManager; run
 * then calls startService with the port given to setPort. Registration results arrive
 * asynchronously in two listeners, each of which adds to registrationCount, and a waiter thread
 * polls that count until both have answered before telling the added callbacks once. stopService
 * unregisters both listeners, resets the counter and flags, and discards the singleton.
 */
package com.pelnemex.airplayreceiver.dns;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.airplayreceiver.log.AirplayLogRelay;
import com.pelnemex.airplayreceiver.utils.MacAddressHelper;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NsdAirplayServer implements Runnable {

    /**
     * Created lazily by getInstance and cleared by stopService, so a later getInstance builds a
     * new object.
     */
    private static NsdAirplayServer instance;

    NsdManager nsdManager;

    private Map<String, String> airTurnsAttributes = new HashMap<>();
    private Map<String, String> airplayAttributes = new HashMap<>();

    private int defaultRtspPort = 5000;
    private int airplayPort = 5001;
    private int registrationProtocol = NsdManager.PROTOCOL_DNS_SD;
    /**
     * Listeners waiting for a single result; access is guarded by locking the list, and the list
     * is cleared after each notification.
     */
    private List<NsdResultCallback> callbacks = new ArrayList<>();

    private String deviceName;

    Context context;
    /**
     * Kept so stopService can unregister it; null before startService runs and after stopService.
     */
    NsdManager.RegistrationListener airplayListener;
    NsdManager.RegistrationListener airTurnsListener;

    private final String airTurnsServiceName = "AirPlayServer";
    private int launchCount;

    /**
     * Number of registration answers, successes or failures, received since the last reset; the
     * waiter thread treats 2 as both services having answered. It is volatile so that writes made
     * on listener threads are seen by the waiter.
     */
    public volatile int registrationCount = 0;
    /**
     * Set to true when the matching listener reports success, and to false on failure or by
     * stopService.
     */
    volatile boolean airplayRegistered = false;
    volatile boolean airTurnsRegistered = false;

    public interface NsdResultCallback {
        void success(int port);
        void fail(int errorCode);
    }

    /**
     * The display name is read once here and is used in both service names.
     */
    private NsdAirplayServer() {
        deviceName = AirplayReceiverManager.getInstance().getDisplayName();
    }

    public static NsdAirplayServer getInstance() {
        if (instance == null) {
            instance = new NsdAirplayServer();
        }
        return instance;
    }

    /**
     * With a null context nsdManager stays unset, and run then returns without registering
     * anything.
     */
    public void init(Context context) {
        this.context = context;
        if (context != null) {
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }
    }

    /**
     * Every pending listener hears the result once, and then the list is emptied; on failure the
     * port is passed to fail.
     */
    private void notifyCallbacks(boolean isSuccess, int port) {
        synchronized (callbacks) {
            for (NsdResultCallback callback : callbacks) {
                if (isSuccess) {
                    callback.success(port);
                } else {
                    callback.fail(port);
                }
            }
            callbacks.clear();
        }
    }

    /**
     * A listener already pending, compared by equals, is not added twice.
     */
    public void addCallback(NsdResultCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * NsdServiceInfo.setAttribute, which is used below, needs API level 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startService(int port) {
        try {
            // The counter is reset before either registration starts, so the waiter counts only
            // answers to this attempt, including any that arrive before the waiter thread begins.
            registrationCount = 0;
            launchCount++;
            AirplayLogRelay.log("AirPlayServer", "startService Launched RTSP AirTurns service on port " + port + "AirPlay service on port " + (port + 1));
            MacAddressHelper.getInstance();
            String mac = AirplayReceiverManager.getInstance().getDeviceId();
            // An id longer than 31 characters is cut to its first 30: a 40-character id becomes 30
            // characters, while an id of exactly 31 is kept whole.
            if (mac.length() > 31) {
                mac = mac.substring(0, 30);
            }
            AirplayLogRelay.log("AirPlayServer", "MacAddress:" + mac);

            airplayAttributes.put("deviceid", mac);
            airplayAttributes.put("features", "0x527FFFF7,0x1E");
            airplayAttributes.put("flags", "0x4");
            airplayAttributes.put("model", "AppleTV3,2");
            airplayAttributes.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            airplayAttributes.put("pi", "b08f5a79-db29-4384-b456-a4784d9e6055");
            airplayAttributes.put("srcvers", "220.68");
            airplayAttributes.put("vv", "2");

            airplayAttributes.put("rmodel", "PC1.0");
            airplayAttributes.put("rrv", "1.01");
            airplayAttributes.put("rsv", "1.00");

            airTurnsAttributes.put("ch", "2");
            airTurnsAttributes.put("cn", "0,1,3");
            airTurnsAttributes.put("da", "true");
            airTurnsAttributes.put("et", "0,3,5");
            airTurnsAttributes.put("vv", "2");
            airTurnsAttributes.put("ft", "0x527FFFF7,0x1E");
            airTurnsAttributes.put("am", "AppleTV3,2");
            airTurnsAttributes.put("md", "0,1,2");
            airTurnsAttributes.put("rhd", "5.6.0.0");
            airTurnsAttributes.put("pw", "false");
            airTurnsAttributes.put("sr", "44100");
            airTurnsAttributes.put("ss", "16");
            airTurnsAttributes.put("sv", "false");
            airTurnsAttributes.put("tp", "TCP");
            airTurnsAttributes.put("txtvers", "1");
            airTurnsAttributes.put("sf", "0x4");
            airTurnsAttributes.put("vs", "220.68");
            airTurnsAttributes.put("vn", "65537");
            airTurnsAttributes.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            airTurnsAttributes.put("ek", "1");
            airTurnsAttributes.put("sn", "false");

            // Colons are removed from the id for the _raop._tcp name, so AA:BB:CC gives AABBCC@
            // followed by the display name.
            String airTurnsName = mac.replace(":", "");
            NsdServiceInfo airTurnsServiceInfo = new NsdServiceInfo();
            airTurnsServiceInfo.setServiceName(airTurnsName + "@" + deviceName);
            airTurnsServiceInfo.setServiceType("_raop._tcp");
            // Copies every entry of the attribute map onto the service info as an attribute.
            Iterator it = airTurnsAttributes.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String val = airTurnsAttributes.get(key);
                airTurnsServiceInfo.setAttribute(key, val);
            }

            airTurnsServiceInfo.setPort(port);
            // Success and failure both add one to registrationCount, so this registration is
            // counted once whichever way it ends.
            airTurnsListener = new NsdManager.RegistrationListener() {
                @Override
                public void onUnregistrationFailed(NsdServiceInfo arg0, int arg1) {
                    WXCastLog.d("AirPlayServer", "Unregistration AirTurns Failed");
                }

                @Override
                public void onServiceUnregistered(NsdServiceInfo arg0) {
                    WXCastLog.d("AirPlayServer", "Service AirTurns Unregistered");
                }

                @Override
                public void onServiceRegistered(NsdServiceInfo arg0) {
                    WXCastLog.d("AirPlayServer", "Service AirTurns Registered");
                    registrationCount++;
                    airTurnsRegistered = true;
                }

                @Override
                public void onRegistrationFailed(NsdServiceInfo arg0, int arg1) {
                    WXCastLog.d("AirPlayServer", "Registration AirTurns Failed arg1:" + arg1);
                    registrationCount++;
                    airTurnsRegistered = false;
                }
            };

            // registerService returns at once, and the outcome arrives later through
            // airTurnsListener.
            nsdManager.registerService(airTurnsServiceInfo, registrationProtocol, airTurnsListener);//NsdManager.PROTOCOL_DNS_SD

            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            // The _airplay._tcp service uses the bare display name, unlike the _raop._tcp service,
            // which adds the id in front.
            serviceInfo.setServiceName(deviceName);
            serviceInfo.setServiceType("_airplay._tcp");
            Iterator it2 = airplayAttributes.keySet().iterator();
            while (it2.hasNext()) {
                String key = (String) it2.next();
                String val = airplayAttributes.get(key);
                serviceInfo.setAttribute(key, val);
            }
            // Uses the same port as the _raop._tcp service.
            serviceInfo.setPort(port);
            airplayListener = new NsdManager.RegistrationListener() {
                @Override
                public void onUnregistrationFailed(NsdServiceInfo arg0, int arg1) {
                    WXCastLog.d("AirPlayServer", "airplayListener Unregistration Failed");
                }

                @Override
                public void onServiceUnregistered(NsdServiceInfo arg0) {
                    WXCastLog.d("AirPlayServer", "airplayListener Service Unregistered");
                }

                @Override
                public void onServiceRegistered(NsdServiceInfo arg0) {
                    WXCastLog.d("AirPlayServer", "airplayListener Service Registered");
                    registrationCount++;
                    airplayRegistered = true;
                }

                @Override
                public void onRegistrationFailed(NsdServiceInfo arg0, int arg1) {
                    WXCastLog.d("AirPlayServer", "airplayListener Registration Failed arg1:" + arg1);
                    registrationCount++;
                    airplayRegistered = false;
                }
            };

            nsdManager.registerService(serviceInfo, registrationProtocol, airplayListener);//NsdManager.PROTOCOL_DNS_SD

            // Wait until both registrations have reported back, then notify the callbacks
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WXCastLog.d("AirPlayServer", "notify result regCallbackCount" + registrationCount);
                    // Polls every 50 ms; an interrupt is logged and polling goes on, so the loop
                    // only ends once both listeners have answered.
                    while (registrationCount != 2) {
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Success from either registration counts as overall success: if _airplay._tcp
                    // registers and _raop._tcp fails, the result is still success with this port.
                    // Only two failures lead to fail and stopService.
                    boolean  isSuccess = airplayRegistered || airTurnsRegistered;
                    registrationCount = 0;
                    WXCastLog.d("AirPlayServer", "notify result " + isSuccess);
                    if (isSuccess) {
                        notifyCallbacks(true, port);
                    } else {
                        notifyCallbacks(false, port);
                        stopService();
                    }
                }
            }).start();
        } catch (Exception e) {
            // An exception while building or registering reports failure to the listeners; a
            // listener that was already registered stays set until stopService runs.
            WXCastLog.d("AirPlayServer", "startService Exception" + e.toString());
            notifyCallbacks(false, port);
        }
    }

    public void stopService() {
        try {
            // Each listener is unregistered in its own try, so an IllegalArgumentException for
            // one, which NsdManager throws for a listener it does not hold, does not skip the
            // other.
            if (airTurnsListener != null) {
                try {
                    nsdManager.unregisterService(airTurnsListener);
                } catch (IllegalArgumentException e) {
                    WXCastLog.d("AirPlayServer", "stopService AirTurns Exception" + e.toString());
                }
                // Set to null so that a repeated stopService skips this listener.
                airTurnsListener = null;
            }
            if (airplayListener != null) {
                try {
                    nsdManager.unregisterService(airplayListener);
                } catch (IllegalArgumentException e) {
                    WXCastLog.d("AirPlayServer", "stopService airplay Exception" + e.toString());
                }
                airplayListener = null;
            }
            registrationCount = 0;
            airplayRegistered = false;
            airTurnsRegistered = false;
            // A port set with setPort does not carry over, because the next getInstance starts
            // again at 5001.
            instance= null;
        } catch (Exception e) {
            WXCastLog.d("AirPlayServer", "stopService Exception" + e.toString());
        }
    }

    /**
     * Lets a caller withdraw before the result arrives; removing a listener that is not in the
     * list does nothing.
     */
    public void removeCallback(NsdResultCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void run() {
        // No NsdManager means init was never given a non-null Context, so nothing is registered
        // and no callback is told.
        if (nsdManager == null) {
            return;
        }
        startService(airplayPort);
    }

    /**
     * Read by run, so it must be called before the thread runs.
     */
    public void setPort(int port) {
        airplayPort = port;
    }

}
