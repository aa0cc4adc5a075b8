package com.pelnemex.wincastreceiver.bean;

/**
 * The settings of one VNC connection to a PC: where, how to log in, and the sizes on both sides.
 */
public class ConnectionConfig {

    /**
     * Hands out a fresh config for each connection.
     */
    public static final Pool pool = new Pool();

    public static class Pool {
        public ConnectionConfig get() {
            return new ConnectionConfig();
        }
    }

    private String address;
    private int port;
    private String password = "";
    private String userName = "";
    private boolean followMouse;
    private boolean followPan;
    private long forceFull;
    private String colorModel = "C24bit";

    // 1 waits for the PC's approval before the handshake; other modes connect at once.
    public int mode;
    // The PC screen's size as the sender reported it.
    public int width, height;
    // This device's screen size.
    public int screenWidth, screenHeight;
    public int renderMode;
    public boolean secure;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getColorModel() {
        return colorModel;
    }

    // 0 picks a full-size bitmap when it fits in memory, 1 always, other values never.
    public long getForceFull() {
        return forceFull;
    }

    public void setFollowMouse(boolean followMouse) {
        this.followMouse = followMouse;
    }

    public boolean getFollowPan() {
        return followPan;
    }
}
