/*
 * Binds the jUPnP Android service on a background thread and, once it connects, registers an
 * optional demo server and a local renderer, takes a snapshot of the MediaServer devices already
 * known, attaches a RegistryListener and starts a network search. The listener keeps the renderer
 * list and notifies the DeviceStateListener when a device whose friendly name equals the settings
 * device name is added as a renderer or is removed. The volatile starting flag spans the caller,
 * the "wxdlnaReceiverInit" bind thread and the stop thread: startUpnp refuses to run while it is
 * set, and stopUpnp waits for it to clear before unbinding. Calls go startUpnp, then
 * bindUpnpService, then onServiceConnected; stopUpnp undoes them.
 */
package com.pelnemex.dlnasdk.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelnemex.dlnasdk.application.DLNAApplication;
import com.pelnemex.dlnasdk.dmr.DemoRenderer;
import com.pelnemex.dlnasdk.dms.DemoServer;
import com.pelnemex.dlnasdk.dmp.DeviceController;
import com.pelnemex.dlnasdk.inter.DeviceStateListener;
import com.pelnemex.dlnasdk.inter.ProgressProvider;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.android.AndroidUpnpServiceImpl;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

public class DlnaServerManager {

    private final String logTag = "DLNAServerManager";
    /**
     * Filled only from the registry snapshot in onServiceConnected; MediaServers found later are
     * only logged by deviceAdded.
     */
    private ArrayList<DeviceController> mediaServers = new ArrayList<>();
    /**
     * Changed by rendererAdded and rendererRemoved, which use contains, so they rely on
     * DeviceController equality.
     */
    private ArrayList<DeviceController> renderers = new ArrayList<>();
    /**
     * Null until the service connects; set back to null on disconnect and by stopUpnp, which is
     * what isConnected reports.
     */
    private AndroidUpnpService upnpService;
    /**
     * Assigned by startUpnp before the bind thread starts, so onServiceConnected always finds a
     * listener.
     */
    private RegistryListener registryListener;
    private ServiceConnection serviceConnection;
    /**
     * Result of bindService; stopUpnp unbinds only while this is true.
     */
    private boolean bound = false;
    /**
     * Created at most once per run; stopUpnp clears it so the next connection builds a new one.
     */
    private DemoServer demoServer;
    private DeviceStateListener deviceListener;
    private ProgressProvider progressProvider;
    private volatile boolean starting = false;

    private DlnaServerManager() {
        // Built once and reused for every bind and unbind, because unbindService must get the same
        // connection object.
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                // Each connection rebuilds both lists from the registry, so entries from an
                // earlier run are dropped.
                mediaServers.clear();
                renderers.clear();

                upnpService = (AndroidUpnpService) binder;
                // Publishes the service on the application object for other components.
                DLNAApplication.getInstance().upnpService = upnpService;
                WXCastLog.d(logTag, "Connected to UPnP Service");

                if (demoServer == null && SettingsManager.getInstance().isDemoEnabled()) {
                    try {
                        demoServer = new DemoServer(DLNAApplication.getInstance().getContext());
                        upnpService.getRegistry().addDevice(demoServer.getDevice());
                        DeviceController item = new DeviceController(demoServer.getDevice());
                        // Called directly because the listener is not attached to the registry
                        // until further down.
                        registryListener.deviceAdded(item);
                    } catch (Exception e) {
                        WXCastLog.d(logTag, "Creating demo device failed:" + e.toString());
                        // The renderer, the listener and the search still run for this connection.
                    }
                }
                // rendererAdded puts the renderer in the list and fires onDeviceAdded if its
                // friendly name matches the settings device name.
                if (SettingsManager.getInstance().isEnabled()) {
                    DemoRenderer demoRenderer = new DemoRenderer(1, DLNAApplication.getInstance().getContext());
                    upnpService.getRegistry().addDevice(demoRenderer.getDevice());
                    registryListener.rendererAdded(new DeviceController(demoRenderer.getDevice()));
                }

                // Takes only standard MediaServer types; for example
                // "urn:schemas-upnp-org:device:MediaServer:1" has namespace "schemas-upnp-org" and
                // type "MediaServer". Renderers already in the registry are not taken here.
                for (Device device : upnpService.getRegistry().getDevices()) {
                    if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaServer")) {
                        DeviceController item = new DeviceController(device, device.getDetails().getFriendlyName(),
                                device.getDisplayString(),
                                "(REMOTE) " + device.getType().getDisplayString());
                        mediaServers.add(item);
                        registryListener.deviceAdded(item);
                    }
                }

                // Attached after the snapshot, so devices that arrive later reach the callbacks
                // instead.
                upnpService.getRegistry().addListener(registryListener);

                // Replies to the search come back later through remoteDeviceAdded.
                upnpService.getControlPoint().search();

                // Picks defaults only when none is chosen yet; since search replies come later,
                // renderers may hold little more than the renderer added above.
                if (mediaServers != null && mediaServers.size() > 0 && DLNAApplication.getInstance().primaryController == null) {
                    DLNAApplication.getInstance().primaryController = mediaServers.get(0);
                }
                if (renderers != null && renderers.size() > 0 && DLNAApplication.getInstance().secondaryController == null) {
                    DLNAApplication.getInstance().secondaryController = renderers.get(0);
                }
                WXCastLog.d(logTag, "serviceConnection over！");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                WXCastLog.d(logTag, "onServiceDisconnected");
                // Only drops the reference; the lists and the bound flag are kept.
                upnpService = null;
            }
        };
    }

    /**
     * The holder class creates the instance on first use, and class initialization makes that
     * creation thread-safe.
     */
    public static DlnaServerManager getInstance() {
        return DlnaServerManager.DlnaServerHolder.instance;
    }

    public ProgressProvider getProgressProvider() {
        return progressProvider;
    }

    public boolean isConnected() {
        return upnpService != null;
    }

    /**
     * Called from registry callbacks and from onServiceConnected.
     */
    public void setDeviceListener(DeviceStateListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    /**
     * Runs on the bind thread and clears starting on every exit, otherwise startUpnp would refuse
     * any later start and stopUpnp would keep waiting.
     */
    private void bindUpnpService() {
        // wait until a previous UPnP service has finished shutting down
        while (AndroidUpnpServiceImpl.isShuttingDown()) {
            try {
                // An interrupt ends the wait and cancels this bind.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Lets a later start retry and ends the wait in stopUpnp.
                starting = false;
                return;
            }
        }
        // BIND_AUTO_CREATE creates the service if it is not running.
        bound = DLNAApplication.getInstance().getContext().bindService(new Intent(DLNAApplication.getInstance().getContext(), AndroidUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Cleared only after bound is assigned, so stopUpnp reads the final result.
        starting = false;
        WXCastLog.d("DLNAServerManager", "start upnp end");
    }

    /**
     * Uses the default RegistryListener.
     */
    public void start() {
        this.startUpnp(null);
    }

    /**
     * Returns at once while a bind is pending; otherwise it replaces the listener before starting
     * the thread.
     */
    public void startUpnp(RegistryListener listener) {
        if (starting) {
            WXCastLog.d(this.logTag, "is starting upnp");
            return;
        }
        starting = true;
        if (listener == null) {
            this.registryListener = new DlnaServerManager.RegistryListener();
        } else {
            this.registryListener = listener;
        }

        Thread thread = new Thread(() -> DlnaServerManager.this.bindUpnpService());
        // The "wxdlna" prefix lets stopUpnp interrupt this thread, which ends the shutdown wait in
        // bindUpnpService.
        thread.setName("wxdlnaReceiverInit");
        thread.start();
    }


    /**
     * Maps registry events onto the renderer list and the DeviceStateListener; events not
     * overridden use DefaultRegistryListener's empty handlers.
     */
    public class RegistryListener extends DefaultRegistryListener {

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice localDevice) {
            WXCastLog.d(DlnaServerManager.this.logTag, "localDeviceAdded:" + localDevice.toString() + localDevice.getType().getType());
            // Goes through deviceAdded, which only logs, so a local renderer reaches the renderers
            // list only through the direct call in onServiceConnected.
            this.deviceAdded(new DeviceController(localDevice, localDevice.getDetails().getFriendlyName(),
                    localDevice.getDisplayString(),
                    "(REMOTE) " + localDevice.getType().getDisplayString()));
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice localDevice) {
            WXCastLog.d(DlnaServerManager.this.logTag, "localDeviceRemoved:" + localDevice.toString() + localDevice.getType().getType());
            // The short constructor suffices because deviceRemoved reads the friendly name from
            // item.getDevice().
            this.deviceRemoved(new DeviceController(localDevice, localDevice.getDisplayString()));
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            WXCastLog.d(DlnaServerManager.this.logTag, "remoteDeviceAdded:" + device);
            // A device matches at most one of the two checks; any other type is only logged.
            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaServer")) {
                this.deviceAdded(new DeviceController(device, device.getDetails().getFriendlyName(),
                        device.getDisplayString(),
                        "(REMOTE) " + device.getType().getDisplayString()));
            }
            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
                this.rendererAdded(new DeviceController(device, device.getDetails().getFriendlyName(),
                        device.getDisplayString(),
                        "(REMOTE) " + device.getType().getDisplayString()));
            }
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
            WXCastLog.d(DlnaServerManager.this.logTag, "remoteDeviceDiscoveryFailed");
        }

        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
            WXCastLog.d(DlnaServerManager.this.logTag, "remoteDeviceDiscoveryStarted");
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            WXCastLog.d(DlnaServerManager.this.logTag, "remoteDeviceRemoved registry:" + registry + "device:" + device);
            // Runs for every device type, so onDeviceRemoved fires on a name match even when the
            // device is not a renderer.
            this.deviceRemoved(new DeviceController(device, device.getDisplayString()));
            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
                this.rendererRemoved(new DeviceController(device, device.getDetails().getFriendlyName(),
                        device.getDisplayString(),
                        "(REMOTE) " + device.getType().getDisplayString()));
            }
        }

        public void deviceRemoved(DeviceController item) {
            WXCastLog.d(DlnaServerManager.this.logTag, "deviceRemoved DeviceItem:" + item);
            // For example, with the default name "Apower[ABC]", only a device whose friendly name
            // is exactly "Apower[ABC]" triggers the callback.
            if (SettingsManager.getInstance().getDeviceName().equals(item.getDevice().getDetails().getFriendlyName())
                    && DlnaServerManager.this.deviceListener != null) {
                DlnaServerManager.this.deviceListener.onDeviceRemoved();
            }

        }

        public void deviceAdded(DeviceController item) {
            WXCastLog.d(DlnaServerManager.this.logTag, "deviceAdded DeviceItem:" + item);
        }


        public void rendererAdded(DeviceController item) {
            WXCastLog.d(DlnaServerManager.this.logTag, "dmrAdded DeviceItem:" + item);
            // A duplicate is not added again, but the check below still runs and may fire
            // onDeviceAdded a second time.
            if (!DlnaServerManager.this.renderers.contains(item)) {
                DlnaServerManager.this.renderers.add(item);
            }

            if (SettingsManager.getInstance().getDeviceName().equals(item.getDevice().getDetails().getFriendlyName())
                    && DlnaServerManager.this.deviceListener != null) {
                DlnaServerManager.this.deviceListener.onDeviceAdded();
            }

        }


        public void rendererRemoved(DeviceController item) {
            WXCastLog.d(DlnaServerManager.this.logTag, "dmrRemoved DeviceItem:" + item);
            // The freshly built item must equal the stored one for it to be removed.
            if (DlnaServerManager.this.renderers.contains(item)) {
                DlnaServerManager.this.renderers.remove(item);
            }

        }
    }

    /**
     * Does nothing when settings are disabled; local devices are removed on the caller's thread
     * and the rest runs on a new thread.
     */
    public void stopUpnp() {
        if (SettingsManager.getInstance().isEnabled()) {
            if (this.upnpService != null && this.upnpService.getRegistry() != null) {
                this.upnpService.getRegistry().removeAllLocalDevices();
                this.demoServer = null;
            }

            (new Thread() {
                @Override
                public void run() {
                    // Set at once so isConnected turns false before the unbind finishes.
                    DlnaServerManager.this.upnpService = null;
                    // getAllStackTraces returns every live thread in the process.
                    Iterator<Thread> threads = Thread.getAllStackTraces().keySet().iterator();

                    // interrupt the SDK's own worker threads
                    while (threads.hasNext()) {
                        Thread th = threads.next();
                        if (th.getName().startsWith("wxdlna")) {
                            th.interrupt();
                        }
                    }

                    // wait until a pending bind has returned so the bound flag is current
                    while (DlnaServerManager.this.starting) {
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            // An interrupt stops the wait, and the unbind then uses whatever bound
                            // holds.
                            break;
                        }
                    }

                    if (DlnaServerManager.this.bound && DlnaServerManager.this.serviceConnection != null) {
                        try {
                            // Android throws IllegalArgumentException for a connection that is not
                            // registered, which is why the call is caught.
                            DLNAApplication.getInstance().getContext().unbindService(DlnaServerManager.this.serviceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Cleared so a second stop does not unbind again.
                        DlnaServerManager.this.bound = false;
                    }

                }
            }).start();
        }
    }

    private static class DlnaServerHolder {
        public static final DlnaServerManager instance = new DlnaServerManager();
    }
}
