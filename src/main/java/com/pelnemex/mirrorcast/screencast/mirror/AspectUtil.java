package com.pelnemex.mirrorcast.screencast.mirror;

public class AspectUtil {

    public static int scaleTo16x9(int i) {
        return (int) ((((float) i) * 16.0f) / 9.0f);
    }
}
