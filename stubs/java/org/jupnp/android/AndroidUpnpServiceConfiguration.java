/*
 * Stand-in for the Android configuration of the UPnP stack's Android module (not served for
 * jUPnP). jUPnP's only transport is Jetty 9, which cannot share the class path with the Jetty 8
 * that the rest of the app uses, so the HTTP server is jUPnP's servlet stream server on Jetty 8
 * (JettyServletContainer8) and the HTTP client is OkHttpStreamClient. Network interfaces are
 * jUPnP's choice; an interface named in the system property org.jupnp.network.useInterfaces is
 * used even when it is the loopback one (a setting that points the stack at this machine).
 */
package org.jupnp.android;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration() {
        // Ephemeral HTTP port and multicast response port; the runtime check would refuse Android.
        super(0, 0, false);
    }

    @Override
    public StreamClient createStreamClient() {
        return new OkHttpStreamClient(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return new ServletStreamServerImpl(new ServletStreamServerConfigurationImpl(
                new JettyServletContainer8(), networkAddressFactory.getStreamListenPort()));
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                if (iface.isLoopback() && useInterfaces.contains(iface.getName())) {
                    return iface.isUp();
                }
                return super.isUsableNetworkInterface(iface);
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                if (address instanceof Inet4Address && address.isLoopbackAddress()
                        && useInterfaces.contains(iface.getName())) {
                    return true;
                }
                return super.isUsableAddress(iface, address);
            }
        };
    }
}
