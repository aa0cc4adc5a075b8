package com.pelnemex.wxtcpreceiver.api;

/**
 * A sender's connection and disconnection, as AirplayTcpReceiver.startServer passes them on.
 */
public interface TcpListener {

    void onConnect(int socketIndex);

    void onDisconnect(int socketIndex);
}
