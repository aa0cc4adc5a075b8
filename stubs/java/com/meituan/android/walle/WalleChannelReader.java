package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's public reader (com.meituan.android.walle:library, not served): it hands on to
 * the library's own reader that the project holds as g.
 */
public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return g.c(context);
    }
}
