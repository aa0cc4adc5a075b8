/*
 * Advertises the receiver on the local network by registering a _raop._tcp service and an
 * _airplay._tcp service through JmDNS, each on its own JmDNS instance bound to the local IP. A
 * single shared object comes from getInstance; setPort picks the port, and run, usually on a
 * worker thread, passes it to startService. Listeners added through addCallback are told of
 * success or failure once and then dropped. stopService closes every JmDNS instance, resets the
 * flags and discards the singleton, so the next getInstance builds a new one.
 */
package com.pelnemex.airplayreceiver.dns;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.util.Log;

import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.airplayreceiver.log.AirplayLogRelay;
import com.pelnemex.airplayreceiver.utils.MacAddressHelper;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class JmdnsAirplayServer implements Runnable {

    @Override
    public void run() {
        // The port is read when the thread runs, so setPort must be called before this for a new
        // port to apply.
        startService(airplayPort);
    }

    /**
     * Created lazily by getInstance and set back to null by stopService.
     */
    private static JmdnsAirplayServer instance;

    NsdManager nsdManager;

    private Map<String, String> airTurnsAttributes = new HashMap<>();
    private Map<String, String> airplayAttributes = new HashMap<>();

    private int defaultRtspPort = 5000;
    private int airplayPort = 5001;
    private int registrationProtocol = NsdManager.PROTOCOL_DNS_SD;
    /**
     * Pending result listeners; access is guarded by locking the list itself, and the list is
     * emptied after each notification.
     */
    private List<JmdnsResultCallback> callbacks = new ArrayList<>();

    private String deviceName;

    Context context;

    private final String airTurnsServiceName = "JmdnsAirplayServer";
    /**
     * Counts startService attempts; nothing in this class reads it.
     */
    private int launchCount;

    public int registrationCount = 0;
    boolean raopRegistered = false;
    boolean airplayRegistered = false;

    /**
     * JmDNS instances opened by startService, kept here so stopService can close each one.
     */
    protected List<JmDNS> jmdnsServices;

    public interface JmdnsResultCallback {
        void success(int port);
        void fail(int errorCode);
    }

    /**
     * The display name is read once here, so a changed name only appears after stopService has
     * dropped this object and getInstance has built a new one.
     */
    private JmdnsAirplayServer() {
        deviceName = AirplayReceiverManager.getInstance().getDisplayName();
        jmdnsServices = new LinkedList<>();
    }

    /**
     * Builds the object on first use, and again after stopService has cleared it.
     */
    public static JmdnsAirplayServer getInstance() {
        if (instance == null) {
            instance = new JmdnsAirplayServer();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * Each listener hears a result at most once, because the list is cleared after the loop, so a
     * later start needs fresh addCallback calls. On failure the port is passed as the argument to
     * fail.
     */
    private void notifyCallbacks(boolean isSuccess, int port) {
        synchronized (callbacks) {
            for (JmdnsResultCallback callback : callbacks) {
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
     * A listener already pending, compared by equals, is not added again, so it is not notified
     * twice.
     */
    public void addCallback(JmdnsResultCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * If any step throws, both flags end false, the callbacks are told of the failure and cleared,
     * and the service is stopped.
     */
    private void startService(int port) {
        try {
            launchCount++;
            AirplayLogRelay.log("JmdnsAirplayServer",
                    "startService Launched RTSP AirTurns service on port " + port + "AirPlay service on port " + port);
            // This MAC becomes the deviceid attribute and the first part of both service names, as
            // in mac@deviceName.
            String mac = MacAddressHelper.getInstance().getMacAddress();
            AirplayLogRelay.log("JmdnsAirplayServer", "MacAddress:" + mac);

            // put overwrites existing keys, so repeated starts keep one value per key in these
            // shared maps.
            airplayAttributes.put("deviceid", mac);
            airplayAttributes.put("model", "AppleTV3,2");
            airplayAttributes.put("srcvers", "220.68");
            airplayAttributes.put("vv", "2");
            airplayAttributes.put("flags", "0x4");
            airplayAttributes.put("pw", "false");//密码
            airplayAttributes.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            airplayAttributes.put("features", "0x5A7FFFF7,0x1E");

            airplayAttributes.put("rmodel", "PC1.0");
            airplayAttributes.put("rrv", "1.01");
            airplayAttributes.put("rsv", "1.00");

            airTurnsAttributes.put("txtvers", "1");
            airTurnsAttributes.put("cn", "0,1,3");
            airTurnsAttributes.put("ch", "2");//表示音频通道是双通道，左右声道，立体声
            airTurnsAttributes.put("ek", "1");
            airTurnsAttributes.put("et", "0,3,5");
            airTurnsAttributes.put("sv", "false");
            airTurnsAttributes.put("tp", "UDP");
            airTurnsAttributes.put("sm", "false");
            airTurnsAttributes.put("ss", "16");//音频采样为16bit
            airTurnsAttributes.put("sr", "44100");//44100采样频率
            airTurnsAttributes.put("vn", "65537");
            airTurnsAttributes.put("da", "true");
            airTurnsAttributes.put("md", "0,1,2");
            airTurnsAttributes.put("am", "AppleTV3,2");
            airTurnsAttributes.put("pw", "false");
            airTurnsAttributes.put("sf", "0x4");
            airTurnsAttributes.put("ft", "0x5A7FFFF7,0x1E");
            airTurnsAttributes.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");

            // Both JmDNS instances bind to the device's local IP, which is resolved from the app
            // context.
            InetAddress address = InetAddress.getByName(MacAddressHelper.getLocalIp(AirplayReceiverManager.getInstance().getAppContext()));
            JmDNS jmdns = JmDNS.create(address, deviceName + "-jmdns");
            // The instance is listed before registering, so if registerService throws, the
            // stopService call in the catch block still closes it.
            jmdnsServices.add(jmdns);
            // The service name is the MAC, then '@', then the display name; both services
            // advertise the same port.
            jmdns.registerService(ServiceInfo.create("_raop._tcp.local.", mac + "@" + deviceName, port, 0, 0,airTurnsAttributes));
            JmDNS jmdns2 = JmDNS.create(address, deviceName + "-jmdns");
            jmdnsServices.add(jmdns2);
            jmdns2.registerService(ServiceInfo.create("_airplay._tcp.local.", mac + "@" + deviceName, port, 0, 0,airplayAttributes));

            // These flags are only set after both registerService calls have returned without
            // throwing.
            raopRegistered = true;
            airplayRegistered = true;

            // On this path the result is delivered on a new thread rather than on the thread that
            // called startService.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean  isSuccess = airplayRegistered && raopRegistered;
                    WXCastLog.d("JmdnsAirplayServer", "notify result " + isSuccess);
                    registrationCount = 0;
                    if (isSuccess) {
                        notifyCallbacks(true, port);
                    } else {
                        notifyCallbacks(false, port);
                        stopService();
                    }
                }
            }).start();
        } catch (Exception e) {
            airplayRegistered = false;
            raopRegistered = false;
            WXCastLog.d("JmdnsAirplayServer", "startService Failed" + e.toString());
            e.printStackTrace();
            registrationCount = 0;
            notifyCallbacks(false, port);
            stopService();
        }
    }

    public void stopService() {
        try {
            for (JmDNS service : jmdnsServices) {
                // Each close has its own try, so an IOException on one instance does not stop the
                // others from closing.
                try {
                    service.close();
                    WXCastLog.i("JmdnsAirplayServer", "Unregistered all services on " + service.getName());
                } catch (IOException ex) {
                    WXCastLog.e("JmdnsAirplayServer",
                            "Level.WARNING Failed to unregister some services " + Log.getStackTraceString(ex));
                }
            }
            jmdnsServices.clear();
            registrationCount = 0;
            raopRegistered = false;
            airplayRegistered = false;
            // Nothing on this object carries over: the next getInstance starts with no listeners
            // and airplayPort back at 5001, so setPort must be called again.
            instance= null;
        } catch (Exception e) {
            WXCastLog.d("JmdnsAirplayServer", "stopService Exception" + e.toString());
            e.printStackTrace();
        }
    }

    public void setPort(int port) {
        airplayPort = port;
    }

}
