/*
 * Keeps process-wide DLNA state in one lazily created instance. It holds the app context set by
 * initialize, the UPnP service and two device controllers as public fields, and host details set
 * by initMainInfo.
 */
package com.pelnemex.dlnasdk.application;

import android.app.Application;
import android.content.Context;

import com.pelnemex.dlnasdk.dmp.DeviceController;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.net.InetAddress;

import org.jupnp.android.AndroidUpnpService;

public class DLNAApplication {

    private Application application;
    private Context context;
    // Android UPNP service
    public AndroidUpnpService upnpService;
    // device controller
    public DeviceController primaryController;
    // device controller
    public DeviceController secondaryController;
    public boolean initialized;
    private final String logTag = "DLNAApplication";

    /**
     * Holder idiom: the JVM builds the instance only when getInstance first touches this class,
     * and class initialization guarantees that happens once across threads.
     */
    private static class SingletonHolder {
        public static final DLNAApplication instance = new DLNAApplication();
    }

    /**
     * getContext returns null until this runs; a null app throws here when its context is fetched.
     */
    public void initialize(Application app) {
        this.application = app;
        this.context = application.getApplicationContext();
    }

    private DLNAApplication() {
        // initialized is already true once the instance exists, before initialize or initMainInfo
        // runs, so it does not show that context or host info is set.
        initialized = true;
    }

    public static DLNAApplication getInstance() {
        return DLNAApplication.SingletonHolder.instance;
    }

    public Context getContext() {
        return context;
    }

    private String hostAddress;
    private String hostName;
    private InetAddress hostInetAddress;

    public void initMainInfo(String hostAddress, String hostName, InetAddress hostInetAddress) {
        WXCastLog.d(logTag, "initMainInfo hostName:"+hostName+" hostAddress:"+hostAddress);
        this.hostAddress = hostAddress;
        this.hostName = hostName;
        this.hostInetAddress = hostInetAddress;
    }

    public String getHostName() {
        return this.hostName;
    }

    public String getHostAddress() {
        return this.hostAddress;
    }
}
