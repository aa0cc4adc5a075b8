package com.pelnemex.mirrorcast.manager;

/**
 * The sender's app secret, kept by MirrorCastSender.init.
 */
public class SharedValue {
    public static String value;
}
