/*
 * Stand-in transport: jUPnP's ServletContainerAdapter on Jetty 8 (jUPnP ships one for Jetty 9
 * only). One Jetty server per UPnP service, one connector per bind address.
 */
package org.jupnp.android;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.transport.spi.ServletContainerAdapter;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import javax.servlet.Servlet;

public class JettyServletContainer8 implements ServletContainerAdapter {

    protected final Server server = new Server();

    /**
     * Jetty keeps its own thread pool: its acceptor and selector threads never end, and would
     * hold jUPnP's protocol threads for good.
     */
    @Override
    public void setExecutorService(ExecutorService executorService) {
    }

    @Override
    public synchronized int addConnector(String host, int port) throws IOException {
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost(host);
        connector.setPort(port);
        connector.open();
        server.addConnector(connector);
        if (server.isStarted()) {
            try {
                connector.start();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return connector.getLocalPort();
    }

    @Override
    public synchronized void registerServlet(String contextPath, Servlet servlet) {
        if (server.getHandler() != null) {
            return;
        }
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        if (contextPath != null && contextPath.length() > 0) {
            context.setContextPath(contextPath);
        }
        ServletHolder holder = new ServletHolder(servlet);
        holder.setAsyncSupported(true);
        context.addServlet(holder, "/*");
        server.setHandler(context);
    }

    @Override
    public synchronized void startIfNotRunning() {
        if (!server.isStarted() && !server.isStarting()) {
            try {
                server.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public synchronized void stopIfRunning() {
        if (!server.isStopped() && !server.isStopping()) {
            try {
                server.stop();
                for (Connector connector : server.getConnectors()) {
                    connector.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
