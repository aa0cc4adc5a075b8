/*
 * Stand-in for the Android UPnP service interface of the UPnP stack's Android module, which the
 * served jUPnP does not ship: the binder that AndroidUpnpServiceImpl hands to bound clients.
 */
package org.jupnp.android;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public interface AndroidUpnpService {

    UpnpService get();

    UpnpServiceConfiguration getConfiguration();

    Registry getRegistry();

    ControlPoint getControlPoint();
}
