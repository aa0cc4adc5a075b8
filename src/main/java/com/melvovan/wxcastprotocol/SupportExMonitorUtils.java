/*
 * Tests single capability bits in an integer of mirror-function flags.
 */
package com.melvovan.wxcastprotocol;

public class SupportExMonitorUtils {
    public static boolean isSupportPullExMonitor(int mirrorFunc) {
        String binaryStr = Integer.toBinaryString(mirrorFunc);
        if (binaryStr.length() < 2)
            return false;
        // Reads the second-lowest bit: 2 gives "10", so true, while 1 gives "1" and fails the
        // length check.
        return binaryStr.charAt(binaryStr.length() - 2) == '1';
    }

    public static boolean supportSetQuality(int mirrorFunc) {
        String binaryStr = Integer.toBinaryString(mirrorFunc);
        if (binaryStr.length() < 1)
            return false;
        // Reads the lowest bit, so any odd value returns true.
        return binaryStr.charAt(binaryStr.length() - 1) == '1';
    }
}
