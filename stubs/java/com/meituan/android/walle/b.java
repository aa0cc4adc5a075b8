package com.meituan.android.walle;

/**
 * Stand-in for Walle's ChannelInfo (not served): the channel read from an APK.
 */
final class b {
    private final String channel;

    b(String channel) {
        this.channel = channel;
    }

    String a() {
        return channel;
    }
}
