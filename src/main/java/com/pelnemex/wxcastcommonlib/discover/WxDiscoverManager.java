/*
 * Advertises this device over DNS-SD under a single service type and browses the network for peers
 * of the same type, using the system NsdManager held by one shared instance. Discovery passes each
 * found service to a resolve call whose results are only written to the log, and lost services are
 * resolved again on a background pool and logged the same way. Registration runs on a
 * single-thread pool. It merges the requested role into the current device type, takes down any
 * earlier advertisement and registers a new one. While doing so it polls serverStatus, which the
 * registration listener updates.
 */
package com.pelnemex.wxcastcommonlib.discover;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

import java.util.Map;

public class WxDiscoverManager {
    private static WxDiscoverManager instance;
    /**
     * Role codes. The value 3 means sender and receiver together, so a device that asks for both
     * roles in turn ends up advertising 3.
     */
    public static final int DEVICE_NONE = -1;
    public static final int DEVICE_SENDER = 1;
    public static final int DEVICE_RECEIVER = 2;
    public static final int DEVICE_SENDER_ADN_RECEIVER = 3;
    private boolean isDiscover;
    private boolean isRegister = false;
    private NsdServiceInfo nsdServiceInfo;
    private Context context;
    NsdManager nsdManager;
    private final String TAG = "WxDiscoverManager";
    public static final String OUR_SERVER_TYPE = "_wsraop._tcp";
    /**
     * Role currently advertised. It starts at DEVICE_NONE and only moves upward, because
     * startRegistration has no branch that lowers it once it reaches DEVICE_SENDER_ADN_RECEIVER.
     */
    private int currentDeviceType = DEVICE_NONE;


    /**
     * Registration states. SERVER_REGISTERING is also used while an unregistration is pending, so
     * any wait on it covers both directions.
     */
    private static final int SERVER_UNREGISTER = 0;
    private static final int SERVER_REGISTERING = 1;
    private static final int SERVER_REGISTERED = 2;
    /**
     * Changed by the registration callbacks and by startRegistration, and read by its waits.
     */
    private volatile int serverStatus = SERVER_UNREGISTER;

    /**
     * Creates the instance on first use. The constructor reads the application context from
     * WxCastCommonApplication, so that context must already be set.
     */
    public static WxDiscoverManager getInstance(){
        if(instance == null){
            instance = new WxDiscoverManager();
        }

        return instance;
    }
    private WxDiscoverManager(){
        nsdManager= (NsdManager) WxCastCommonApplication.getContext().getSystemService(Context.NSD_SERVICE);
    }
    private NsdManager.DiscoveryListener discoveryListener=new NsdManager.DiscoveryListener(){
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {

        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {

        }

        @Override
        public void onDiscoveryStarted(String serviceType) {

        }

        @Override
        public void onDiscoveryStopped(String serviceType) {

        }

        /**
         * 找到了一个服务
         */
        @Override
        public void onServiceFound(final NsdServiceInfo info) {

            // Each found service is resolved right away from the discovery callback, and nothing
            // is stored or returned.
            WXCastLog.d(TAG, "onServiceFound: "+info.getServiceName());
            reslove(info);
        }

        @Override
        public void onServiceLost(final NsdServiceInfo serviceInfo) {
            // A lost service is resolved on a named single pool. Any exception from resolveService
            // is caught and printed inside the task.
            CommonThreadManager.getSinglePool("onServiceLost").execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                            @Override
                            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                                //解析失败
                                WXCastLog.d(TAG, "onServiceLost onResolveFailed: "+errorCode+"3");
                            }

                            @Override
                            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                                WXCastLog.d(TAG, "onServiceLost onServiceResolved: "+serviceInfo.getHost().getHostAddress());
                                // Attribute values are raw TXT bytes decoded with the default
                                // charset, and a null value is logged as an empty string.
                                Map<String,byte[]> attributes=serviceInfo.getAttributes();
                                for (String key:attributes.keySet()){
                                    WXCastLog.d(TAG, "onServiceLost onServiceResolved: "+key+"  "+  (attributes.get(key) == null ? "" : new String(attributes.get(key))));
                                }
                                WXCastLog.d(TAG, "onServiceLost onServiceResolved: "+serviceInfo.getServiceName());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };


    public void startDiscover(){
        // This literal equals OUR_SERVER_TYPE, so browsing looks for the same type that
        // startRegistration advertises.
        nsdManager.discoverServices("_wsraop._tcp",
                NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }


    private void reslove(NsdServiceInfo serviceInfo){
        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                //解析失败
                WXCastLog.d(TAG, "onServiceFound onResolveFailed: "+serviceInfo.getServiceName()+" "+errorCode+"  3" );
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                WXCastLog.d(TAG, "onServiceFound onServiceResolved: "+serviceInfo.getHost().getHostAddress());
                Map<String,byte[]> attributes=serviceInfo.getAttributes();
                for (String key:attributes.keySet()){
                    WXCastLog.d(TAG, "onServiceFound onServiceResolved: "+key+"  "+  (attributes.get(key) == null ? "" : new String(attributes.get(key))));
                }
                WXCastLog.d(TAG, "onServiceFound onServiceResolved: "+serviceInfo.getServiceName());
            }
        });
    }

    /**
     * These callbacks are what release the polling loops in startRegistration. A failed
     * unregistration puts the status back to SERVER_REGISTERED.
     */
    public NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {
        @Override
        public void onRegistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {
            //注册失败

            WXCastLog.d(TAG, "onRegistrationFailed");
            serverStatus = SERVER_UNREGISTER;
        }

        @Override
        public void onServiceRegistered(NsdServiceInfo nsdServiceInfo) {

            WXCastLog.d(TAG, "onServiceRegistered");
            serverStatus = SERVER_REGISTERED;
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo nsdServiceInfo) {
            WXCastLog.d(TAG, "onServiceUnregistered");
            serverStatus = SERVER_UNREGISTER;

        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {

            WXCastLog.d(TAG, "onUnregistrationFailed");
            serverStatus = SERVER_REGISTERED;

        }
    };

    public void startRegistration(final Map<String,String> deviceDescription, final int serverType, final String deviceName){
        CommonThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {


            // Example: a first call with DEVICE_SENDER sets the type to 1 and registers. A second
            // DEVICE_SENDER call returns without changing anything. A later DEVICE_RECEIVER call
            // sets the type to 3 and re-registers. Once the type is 3, no branch matches, so every
            // call re-registers.
            if(currentDeviceType == DEVICE_NONE){
                currentDeviceType =  serverType;
            } else if(currentDeviceType == DEVICE_SENDER){
                if(serverType == DEVICE_SENDER){
                    return;
                }
                currentDeviceType = DEVICE_SENDER_ADN_RECEIVER;
            }else if(currentDeviceType == DEVICE_RECEIVER){
                if(serverType == DEVICE_RECEIVER){
                    return;
                }
                currentDeviceType = DEVICE_SENDER_ADN_RECEIVER;
            }
            //注销
            if(serverStatus != SERVER_UNREGISTER) {
                // Polls every 50 ms until the pending registration callback fires. If registration
                // failed, the status ends at SERVER_UNREGISTER and the unregister step below is
                // skipped.
                if (serverStatus == SERVER_REGISTERING) {
                    //等待注册完毕，注销
                    while (serverStatus == SERVER_REGISTERING) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (serverStatus == SERVER_REGISTERED) {
                    // The status is marked pending before unregistering, so the loop waits for
                    // either onServiceUnregistered or onUnregistrationFailed. In both cases the
                    // code then goes on to register again.
                    serverStatus = SERVER_REGISTERING;
                    nsdManager.unregisterService(registrationListener);
                    while (serverStatus == SERVER_REGISTERING) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The caller's map is changed in place to carry the numeric role, for example "3" for
            // a combined device.
            deviceDescription.put("SERVERTYPE",String.valueOf(currentDeviceType));


            String deviceId = DeviceUtil.getNewDeviceId(WxCastCommonApplication.getContext());
            if (deviceId.length() > 31) {
                deviceId.substring(0, 30);
            }

            // A new NsdServiceInfo is built on every call, using the caller's name and the fixed
            // port 25555. Each map entry becomes one TXT attribute.
            nsdServiceInfo=new NsdServiceInfo();
            nsdServiceInfo.setServiceName(deviceName);
            nsdServiceInfo.setPort(25555);
            nsdServiceInfo.setServiceType(OUR_SERVER_TYPE);
            for (String key : deviceDescription.keySet()){
                nsdServiceInfo.setAttribute(key,deviceDescription.get(key));
            }
            // The status is set before registerService, so a later call queued on the same pool
            // waits for this registration's callback.
            serverStatus = SERVER_REGISTERING;
            nsdManager.registerService(nsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        }
        });
    }
}
