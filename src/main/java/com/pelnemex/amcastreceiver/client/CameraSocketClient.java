/*
 * Opens a WebSocket to a peer's camera endpoint at host:port on a background thread and turns the
 * binary messages it receives into frames for the application's listeners. The connection query
 * carries this receiver's app key and UI mode as URL-encoded JSON. The anonymous frameListener
 * receives all traffic. Whole JPEG messages go to the mirror listener, chunk messages are buffered
 * until an end message completes an image for the connection listener, and other messages are read
 * as text commands. close() closes an open connection and stops the factory, and both a closed
 * connection and a failed connect remove the host from MirrorDisplayManager.
 */
package com.pelnemex.amcastreceiver.client;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.api.log.ApiLogger;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WebSocketFactoryUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONObject;

public class CameraSocketClient {
    /**
     * Assigned in onOpen, so it stays null until the handshake completes; close() checks for that
     * before closing.
     */
    public WebSocket.Connection connection;
    /**
     * Empty until the connect thread assigns it, so callbacks rely on that thread having run
     * first, which the open call guarantees.
     */
    String host = "";
    /**
     * Read only in onClose: when true, the close is reported with code -2 whatever close code the
     * peer sent.
     */
    public boolean closing;
    /**
     * Reset to true on every onOpen, so onStreamSizeChanged fires once per connection, on its
     * first JPEG message.
     */
    boolean firstFrame = true;
    /**
     * Volatile because the connect thread writes it while close() may read and clear it from the
     * caller's thread.
     */
    private volatile WebSocketClientFactory clientFactory;

    /**
     * Returns at once; all connecting happens on a new thread so the caller is never blocked by
     * the handshake or its timeout.
     */
    public CameraSocketClient(final String host, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebSocketClientFactory clientFactory;
                try {
                    CameraSocketClient.this.host = host;
                    String uri = "ws://" + host + ":" + port + "/camera.do";
                    uri += "?pkg=com.pelnemex.mirror&module=mirror&Key=";
                    JSONObject json = new JSONObject();
                    json.put("deviceName", MirrorCastApplication2.getInstance().getAppKey());
                    json.put("deviceType", MirrorCastApplication2.getInstance().getUiMode());

                    uri += urlEncode(json.toString());

                    ApiLogger.logDebug("AndroidCameraSocketClient", "mirror uri:" + uri);

                    // The factory is stored in the field before start() so that
                    // stopClientFactory() in the catch block can stop it if anything later fails.
                    clientFactory = new WebSocketClientFactory();
                    CameraSocketClient.this.clientFactory = clientFactory;
                    clientFactory.start();

                    WebSocketClient client = clientFactory.newWebSocketClient();
                    client.setOrigin(uri);
                    // 500 << 10 is 512000 bytes for binary messages and 100 << 10 is 102400 bytes
                    // for text; onOpen applies the same limits to the connection.
                    client.setMaxBinaryMessageSize(500 << 10);
                    client.setMaxTextMessageSize(100 << 10);
                    client.setProtocol("ApowerMirror");
                    // 3600 * 1000 ms is one hour of allowed idle time.
                    client.setMaxIdleTime(3600 * 1000);
                    // Blocks for at most 8 seconds; a timeout or refused handshake throws into the
                    // catch below.
                    client.open(new URI(uri), frameListener).get(8, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // Any failure while building the URI, the JSON or the connection ends here and
                    // undoes the setup: the factory is stopped and the host dropped from the
                    // display manager.
                    ApiLogger.logError("AndroidCameraSocketClient", "connect server error:" + e.getLocalizedMessage());
                    stopClientFactory();
                    MirrorDisplayManager.getInstance().removeDevice(host);
                }
            }
        }).start();
    }

    /**
     * One listener instance per client, so the chunk buffer below belongs to this connection
     * alone.
     */
    private WebSocket frameListener = new WebSocket.OnBinaryMessage() {
        // Payloads of chunk messages in arrival order, with totalLength tracking their summed
        // size; both are emptied after each end message.
        List<byte[]> chunks = new ArrayList<byte[]>();
        int totalLength = 0;

        // If the new chunk would push totalLength past Integer.MAX_VALUE, everything buffered so
        // far is discarded and the chunk starts a fresh image.
        private void appendChunk(byte[] chunk) {
            if (chunk.length > Integer.MAX_VALUE - totalLength) {
                clearChunks();
            }
            chunks.add(chunk);
            totalLength += chunk.length;
        }

        private void clearChunks() {
            chunks.clear();
            totalLength = 0;
        }

        @Override
        public void onMessage(byte[] data, int offset, int len) {
            long startTime = System.currentTimeMillis();
            // The JPEG test runs first, so a message starting FF D8 FF is always delivered whole
            // and never treated as a chunk; the length checks keep the byte tests inside the
            // message.
            if (len >= 3 && isJpegHeader(data, offset)) {
                if (firstFrame) {
                    if (MirrorCastApplication2.getInstance().getMirrorListener() != null) {
                        MirrorCastApplication2.getInstance().getMirrorListener().onStreamSizeChanged(host, 0, 0);
                    }
                    firstFrame = false;
                }
                // Copies exactly len bytes from offset so the listener gets an array holding only
                // this message.
                byte[] tmpData = new byte[len];
                System.arraycopy(data, offset, tmpData, 0, len);
                if (MirrorCastApplication2.getInstance().getMirrorListener() != null) {
                    MirrorCastApplication2.getInstance().getMirrorListener().onStreamData(tmpData, host);
                }
            } else if (len >= 4 && isChunkMarker(data, offset)) {
                // Drops the 4-byte marker and buffers the rest of the payload.
                byte[] chunk = new byte[len - 4];
                System.arraycopy(data, offset + 4, chunk, 0, chunk.length);
                appendChunk(chunk);

            } else if (len >= 4 && isEndMarker(data, offset)) {
                // Same overflow guard as appendChunk; if the final payload cannot fit, the partial
                // image is thrown away.
                if (len - 4 > Integer.MAX_VALUE - totalLength) {
                    clearChunks();
                    return;
                }
                // Example: chunks of 100 and 50 bytes plus an end message with len 24 give a
                // 170-byte image, whose last 20 bytes are copied in at index 150.
                byte[] imageData = new byte[totalLength + len - 4];
                int index = 0;
                for (byte[] chunk : chunks) {
                    System.arraycopy(chunk, 0, imageData, index, chunk.length);
                    index += chunk.length;
                }
                System.arraycopy(data, offset + 4, imageData, totalLength, len - 4);
                clearChunks();

                if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                    MirrorCastApplication2.getInstance().getConnectionListener().onSessionData(imageData, host);
                }
            } else {
                // Anything that is not a JPEG or a marker, including messages shorter than 4
                // bytes, is decoded with the platform charset as a text command.
                String message = new String(data, offset, len);
                if (message.startsWith("cmd-Resolution-Resp:")) {
                    // 20 is the length of the prefix, so "cmd-Resolution-Resp:1280_720" splits
                    // into width 1280 and height 720.
                    int startIndex = 20;
                    String resolutionText = message.substring(startIndex);
                    String[] resolution = resolutionText.split("_");
                    // A reply without an underscore is ignored; a non-numeric part makes
                    // Integer.valueOf throw out of onMessage.
                    if (resolution.length < 2) {
                        return;
                    }
                    int width = Integer.valueOf(resolution[0]);
                    int height = Integer.valueOf(resolution[1]);
                    if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                        MirrorCastApplication2.getInstance().getConnectionListener().onSessionSizeChanged(host, width, height);
                    }
                    if(MirrorCastApplication2.getInstance().getCallback() != null){
                        MirrorCastApplication2.getInstance().getCallback().onStop();
                    }

                } else if (message.startsWith("cmd-GetMP-Resp:")) {
                    if (MirrorCastApplication2.getInstance().getCallback() != null) {
                        MirrorCastApplication2.getInstance().getCallback().onGetMPResponse();
                    }

                } else if (message.startsWith("cmd-OriginalResolution-Resp:")) {
                    int startIndex = 28;
                    String resolutionText = message.substring(startIndex);
                    String[] resolution = resolutionText.split("_");

                } else if (message.startsWith("cmd-Rotation-Resp:")) {
                    int startIndex = 18;
                    String rotationText = message.substring(startIndex);
                }
            }
        }

        @Override
        public void onOpen(Connection connection) {
            ApiLogger.logDebug("AndroidCameraSocketClient", "与服务器相连的webSocket onOpen!");
            CameraSocketClient.this.connection = connection;
            CameraSocketClient.this.connection.setMaxBinaryMessageSize(500 << 10);
            CameraSocketClient.this.connection.setMaxTextMessageSize(100 << 10);
            firstFrame = true;
            if(MirrorCastApplication2.getInstance().getConnectionListener() != null){
                MirrorCastApplication2.getInstance().getConnectionListener().onSessionStart(host);
            }
        }

        @Override
        public void onClose(int closeCode, String message) {
            ApiLogger.logDebug("AndroidCameraSocketClient", "与服务器相连的webSocket onClose! code:" + closeCode + " message:" + message);
            MirrorDisplayManager.getInstance().removeDevice(host);
            if(MirrorCastApplication2.getInstance().getConnectionListener() != null){
                int code = 0;
                if (closing){
                    code = -2;
                } else {
                    if(closeCode != 1000){
                        code = -1;
                    }
                }
                MirrorCastApplication2.getInstance().getConnectionListener().onSessionError(host, code, TextUtils.isEmpty(message) ? "":message);
            }
        }

        // Callers check len >= 4 first, so indexes offset to offset + 3 stay within the message.
        private boolean isEndMarker(byte[] data, int offset) {
            return data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 2;
        }

        private boolean isChunkMarker(byte[] data, int offset) {
            return data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 0;
        }

        // FF D8 FF is the JPEG start-of-image marker followed by the first marker byte.
        private boolean isJpegHeader(byte[] data, int offset) {
            return (data[offset] == (byte) 0xFF && data[offset + 1] == (byte) 0xD8 && data[offset + 2] == (byte) 0xFF);
        }

    };

    /**
     * Returns "" for null or empty input and on any encoding error; otherwise it percent-encodes
     * the text as UTF-8, so {"a":1} becomes %7B%22a%22%3A1%7D.
     */
    public static String urlEncode(String mUrl) {
        if (mUrl == null || mUrl.equals("")) {
            WXCastLog.d("AndroidCameraSocketClient", "toURLEncoded error:" + mUrl);
            return "";
        }
        try {
            String toURLEncoded = mUrl;
            String encoding = "UTF-8";
            toURLEncoded = new String(toURLEncoded.getBytes(), encoding);
            toURLEncoded = URLEncoder.encode(toURLEncoded, encoding);
            return toURLEncoded;
        } catch (Exception e) {
            WXCastLog.d("AndroidCameraSocketClient", "toURLEncoded error:" + mUrl + e.toString());
            return "";
        }
    }

    public void close() {
        // Closes only an established, open connection; a connect still in progress is not
        // cancelled here.
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        stopClientFactory();
    }

    private void stopClientFactory() {
        // Clears the field after handing the factory off, so a later call passes null instead of
        // stopping the same factory twice.
        WebSocketFactoryUtil.stopInBackground(clientFactory, "AndroidCameraSocketClient");
        clientFactory = null;
    }

}
