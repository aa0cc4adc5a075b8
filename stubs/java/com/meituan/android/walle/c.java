package com.meituan.android.walle;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for Walle's ChannelReader (not served). Walle writes the channel into the APK signing
 * block of a packaged APK; this build makes no such APK, so there is no channel block to read and
 * both lookups find none.
 */
final class c {
    private c() {
    }

    static b a(File apk) {
        return null;
    }

    static Map<String, String> b(File apk) {
        return null;
    }
}
