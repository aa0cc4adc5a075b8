package com.pelnemex.wincastreceiver.procotol;

import android.view.KeyEvent;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The client side of an RFB (VNC) connection to a PC: the handshake (protocol version, security
 * type None or VNC authentication, ClientInit/ServerInit, SetPixelFormat) and the input messages
 * (pointer, key, cut text, update requests). The PC-specific messages (screen change, rectangle
 * events, JSON, update pause) have no wire format in this program and are not sent.
 */
public class RfbConnection {
    private static final String TAG = "RfbConnection";

    public final String host;
    public int serverMajor, serverMinor;
    public int clientMajor, clientMinor;
    public String desktopName;
    public int desktopWidth, desktopHeight;

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private AuthListener authListener;

    /**
     * The session reports a login the server refuses as onAuthOk (its code 1001, "author fail") and
     * a server refusing for too many attempts as onAuthFailed (1002, "too many"); a login that
     * succeeds reports neither.
     */
    public interface AuthListener {
        void onAuthOk();

        void onAuthFailed();
    }

    public RfbConnection(String host, int port) throws IOException {
        this.host = host;
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 10000);
        socket.setTcpNoDelay(true);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(socket.getOutputStream());
    }

    public void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    // "RFB xxx.yyy\n"
    public void readProtocolVersion() throws IOException {
        byte[] b = new byte[12];
        in.readFully(b);
        String version = new String(b, StandardCharsets.US_ASCII);
        if (!version.startsWith("RFB ") || b[7] != '.' || b[11] != '\n') {
            throw new IOException("Not an RFB server: " + version.trim());
        }
        serverMajor = Integer.parseInt(version.substring(4, 7));
        serverMinor = Integer.parseInt(version.substring(8, 11));
    }

    // 3.8 when the server has it, else 3.7 or 3.3.
    public synchronized void writeProtocolVersion() throws IOException {
        clientMajor = 3;
        if (serverMajor > 3 || serverMinor >= 8) {
            clientMinor = 8;
        } else if (serverMinor == 7) {
            clientMinor = 7;
        } else {
            clientMinor = 3;
        }
        out.write(String.format("RFB %03d.%03d\n", clientMajor, clientMinor).getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /**
     * Takes the first of the server's types that this client has (1 None, 2 VNC authentication)
     * and returns it; user-name logins (bitPref 1) need types this client does not offer.
     */
    public int selectSecurityType(int bitPref) throws IOException {
        if (clientMinor >= 7) {
            int count = in.readUnsignedByte();
            if (count == 0) {
                throw new IOException("Connection refused: " + readReason());
            }
            byte[] types = new byte[count];
            in.readFully(types);
            for (byte type : types) {
                if (type == 1 || type == 2) {
                    synchronized (this) {
                        out.write(type);
                        out.flush();
                    }
                    return type;
                }
            }
            throw new IOException("No security type in common");
        }
        int type = in.readInt();
        if (type == 0) {
            throw new IOException("Connection refused: " + readReason());
        }
        if (type != 1 && type != 2) {
            throw new IOException("No security type in common");
        }
        return type;
    }

    public void prepareAuthentication() throws IOException {
        unsupported("Tight security");
    }

    public void setupTunneling() throws IOException {
        unsupported("Tight tunneling");
    }

    public int readAuthenticationType() throws IOException {
        unsupported("Tight authentication");
        return 0;
    }

    public void prepareCredentialAuthentication() throws IOException {
        unsupported("user-name authentication");
    }

    public void authenticateCredentials(String userName, String password) throws IOException {
        unsupported("user-name authentication");
    }

    private void unsupported(String what) throws IOException {
        throw new IOException(what + " is not offered by this client");
    }

    // RFB 3.8 answers security type None with a result as well.
    public void skipAuthentication() throws IOException {
        if (clientMinor >= 8) {
            readSecurityResult();
        }
    }

    /**
     * Encrypts the server's 16-byte challenge with DES, keyed by the first 8 bytes of the password
     * with each byte's bits reversed.
     */
    public void authenticateVnc(String password) throws IOException {
        byte[] challenge = new byte[16];
        in.readFully(challenge);
        byte[] key = new byte[8];
        byte[] pw = password == null ? new byte[0] : password.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < key.length && i < pw.length; i++) {
            key[i] = (byte) (Integer.reverse(pw[i] & 0xff) >>> 24);
        }
        byte[] response;
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            response = des.doFinal(challenge);
        } catch (Exception e) {
            throw new IOException("DES: " + e, e);
        }
        synchronized (this) {
            out.write(response);
            out.flush();
        }
        readSecurityResult();
    }

    private void readSecurityResult() throws IOException {
        int result = in.readInt();
        if (result == 0) {
            return;
        }
        String reason = clientMinor >= 8 ? readReason() : "";
        if (authListener != null) {
            if (result == 2) {
                authListener.onAuthFailed();
            } else {
                authListener.onAuthOk();
            }
        }
        throw new IOException("Authentication failed " + result + " " + reason);
    }

    private String readReason() throws IOException {
        byte[] reason = new byte[in.readInt()];
        in.readFully(reason);
        return new String(reason, StandardCharsets.UTF_8);
    }

    // ClientInit: share the desktop with other clients.
    public synchronized void negotiateEncodings() throws IOException {
        out.write(1);
        out.flush();
    }

    // ServerInit: desktop size, its pixel format (replaced by SetPixelFormat) and name.
    public void readServerInit() throws IOException {
        desktopWidth = in.readUnsignedShort();
        desktopHeight = in.readUnsignedShort();
        in.readFully(new byte[16]);
        byte[] name = new byte[in.readInt()];
        in.readFully(name);
        desktopName = new String(name, StandardCharsets.UTF_8);
    }

    public synchronized void writeSetPixelFormat(int bitsPerPixel, int depth, boolean bigEndian, boolean trueColour,
                                                 int redMax, int greenMax, int blueMax,
                                                 int redShift, int greenShift, int blueShift) throws IOException {
        out.write(new byte[]{0, 0, 0, 0});
        out.write(bitsPerPixel);
        out.write(depth);
        out.write(bigEndian ? 1 : 0);
        out.write(trueColour ? 1 : 0);
        out.writeShort(redMax);
        out.writeShort(greenMax);
        out.writeShort(blueMax);
        out.write(redShift);
        out.write(greenShift);
        out.write(blueShift);
        out.write(new byte[3]);
        out.flush();
    }

    // PointerEvent; the modifier state is not sent.
    public synchronized void sendPointer(int x, int y, int modifiers, int buttonMask) {
        try {
            out.write(5);
            out.write(buttonMask);
            out.writeShort(x);
            out.writeShort(y);
            out.flush();
        } catch (IOException e) {
            WXCastLog.e(TAG, "sendPointer " + e);
        }
    }

    // An Android key as a KeyEvent message; keys with no keysym are not sent.
    public void sendKeyEvent(int keyCode, int modifiers, int repeat, int flags, boolean down) throws IOException {
        int keysym = keysym(keyCode, modifiers);
        if (keysym != 0) {
            writeKeyEvent(keysym, down);
        }
    }

    private static int keysym(int keyCode, int metaState) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                return 0xff0d;
            case KeyEvent.KEYCODE_DEL:
                return 0xff08;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                return 0xffff;
            case KeyEvent.KEYCODE_TAB:
                return 0xff09;
            case KeyEvent.KEYCODE_ESCAPE:
                return 0xff1b;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 0xff51;
            case KeyEvent.KEYCODE_DPAD_UP:
                return 0xff52;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 0xff53;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 0xff54;
            default:
                return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getUnicodeChar(metaState);
        }
    }

    private synchronized void writeKeyEvent(int keysym, boolean down) throws IOException {
        out.write(4);
        out.write(down ? 1 : 0);
        out.writeShort(0);
        out.writeInt(keysym);
        out.flush();
    }

    // A key by its keysym (code).
    public void sendInputEvent(int type, int code, boolean down) {
        try {
            writeKeyEvent(code, down);
        } catch (IOException e) {
            WXCastLog.e(TAG, "sendInputEvent " + e);
        }
    }

    // ClientCutText, in Latin-1 as RFB has it.
    public synchronized void sendClipboard(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{6, 0, 0, 0});
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    public void requestFullUpdate() {
        requestUpdate(false);
    }

    public void requestIncrementalUpdate() {
        requestUpdate(true);
    }

    // FramebufferUpdateRequest for the whole desktop.
    private synchronized void requestUpdate(boolean incremental) {
        try {
            out.write(3);
            out.write(incremental ? 1 : 0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(desktopWidth);
            out.writeShort(desktopHeight);
            out.flush();
        } catch (IOException e) {
            WXCastLog.e(TAG, "requestUpdate " + e);
        }
    }

    public void pauseUpdates() {
        notSent("pause updates");
    }

    public void resumeUpdates() {
        notSent("resume updates");
    }

    public void sendRectEvent(int type, int width, int x, int y, int flags) {
        notSent("rect event " + type);
    }

    public void changeScreen(int index, int width, int height) {
        notSent("screen " + index + " " + width + "x" + height);
    }

    public void sendJson(String json) {
        notSent(json);
    }

    private void notSent(String what) {
        WXCastLog.d(TAG, "PC-specific message not sent: " + what);
    }

    public void shutdown() {
        try {
            socket.close();
        } catch (IOException e) {
            WXCastLog.e(TAG, "shutdown " + e);
        }
    }
}
