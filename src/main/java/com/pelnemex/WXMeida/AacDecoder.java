/*
 * Binds static native methods from the loaded AacDecoder library: Open returns a long handle that
 * GetChannel, Decode and Close then take.
 */
package com.pelnemex.WXMeida;

public class AacDecoder {

    static {
        System.loadLibrary("AacDecoder");
    }

    public static native long Open(byte[] head, int len);

    public static native long GetChannel(long decoder);

    public static native int Decode(long decoder, byte[] src, int len, byte[] dest);

    public static native void Close(long decoder);
}
