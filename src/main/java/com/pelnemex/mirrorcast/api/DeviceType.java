/*
 * Maps device kinds to int codes 0 to 4, PC first, Android TV last.
 */
package com.pelnemex.mirrorcast.api;

public class DeviceType {

    public static final int PC = 0;
    public static final int MAC = 1;
    public static final int IOS = 2;
    public static final int ANDROID = 3;
    /**
     * 安卓电视
     */
    public static final int ANDROID_TV = 4;
}
