package com.pelnemex.dlnasdk.dms;

import android.content.Context;
import android.os.Build;

import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.dlnasdk.util.UpnpUtil;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.support.connectionmanager.ConnectionManagerService;

/**
 * The demo media server: a MediaServer device with a connection manager and no content. It is
 * only created when SettingsManager's demo switch is on, which both init paths turn off.
 */
public class DemoServer {

    private final LocalDevice device;

    @SuppressWarnings("unchecked")
    public DemoServer(Context context) throws Exception {
        LocalService<ConnectionManagerService> connectionManager =
                new AnnotationLocalServiceBinder().read(ConnectionManagerService.class);
        connectionManager.setManager(new DefaultServiceManager<>(connectionManager, ConnectionManagerService.class));
        device = new LocalDevice(new DeviceIdentity(UpnpUtil.createUdn("MediaServer")),
                new UDADeviceType("MediaServer", 1),
                new DeviceDetails(SettingsManager.getInstance().getDisplayName(),
                        new ManufacturerDetails(Build.MANUFACTURER), new ModelDetails(Build.MODEL)),
                connectionManager);
    }

    public LocalDevice getDevice() {
        return device;
    }
}
