package com.pelnemex.WXMedia;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives a sender's H.264 video and PCM audio over TCP and hands each payload to every added
 * TcpDataListener, on the sender's own thread.
 *
 * Wire format: a stream of messages, each a type byte, a 4-byte big-endian payload length and the
 * payload. Type 1 is video (H.264 Annex-B; the first one holds the SPS; an empty one ends the
 * stream), type 2 is audio (16-bit little-endian PCM, mono, 48 kHz). Any other type, or a length
 * above MAX_PAYLOAD, closes the connection.
 */
public class TcpServer {
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int MAX_PAYLOAD = 16 * 1024 * 1024;

    private static final TcpServer instance = new TcpServer();

    private final List<TcpDataListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Socket> senders = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    public static TcpServer getInstance() {
        return instance;
    }

    public void addListener(TcpDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TcpDataListener listener) {
        listeners.remove(listener);
    }

    /** Listens on port; does nothing while it already listens. */
    public synchronized void Start(int port) {
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        final ServerSocket server = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "TcpServer-sender").start();
                    } catch (IOException e) {
                        // closed by Stop
                    }
                }
            }
        }, "TcpServer-accept").start();
    }

    /** Closes the port and every sender's connection. */
    public synchronized void Stop() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        serverSocket = null;
        for (Socket socket : senders) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket socket) {
        senders.add(socket);
        for (TcpDataListener listener : listeners) {
            listener.onConnect(senders.size());
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int type = in.read();
                if (type < 0) {
                    break;
                }
                int length = in.readInt();
                if ((type != TYPE_VIDEO && type != TYPE_AUDIO) || length < 0 || length > MAX_PAYLOAD) {
                    break;
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                for (TcpDataListener listener : listeners) {
                    if (type == TYPE_VIDEO) {
                        listener.onVideoData(payload);
                    } else {
                        listener.onAudioData(payload);
                    }
                }
            }
        } catch (IOException e) {
            // the sender went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            senders.remove(socket);
        }
        for (TcpDataListener listener : listeners) {
            listener.onDisconnect(senders.size());
        }
    }
}
