/*
 * Exposes one instance whose methods are all native, backed by the wxcipher library that loads
 * when the class initializes. A library that can't be loaded throws UnsatisfiedLinkError and fails
 * class initialization, so no method can be reached.
 */
package com.pelnemex.data.cipher;

import android.content.Context;
import android.content.res.AssetManager;

import org.jetbrains.annotations.NotNull;

/**
 * 加解密库
 */
public final class CipherLib {

    @NotNull
    public static final CipherLib INSTANCE = new CipherLib();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private CipherLib() {
    }

    static {
        // Static initializers run in textual order, so INSTANCE is built before this load; the
        // constructor does nothing, so that causes no problem.
        System.loadLibrary("wxcipher"); // 加载动态库so
    }


    public final native boolean init(@NotNull Context context);

    public final native void initFlag1(int flag);

    public final native boolean initKeyBySetting(@NotNull Context context, @NotNull String settingKey, @NotNull String settingValue);

    public final native boolean initKeyFromAssets(@NotNull Context context, @NotNull AssetManager assetManager);

    /**
     * 数据加密
     */
    @NotNull
    public final native String encrypt(@NotNull String data);

    /**
     * 数据解密
     */
    @NotNull
    public final native String decrypt(@NotNull String data);

    @NotNull
    public final native String signature(@NotNull String text, @NotNull String key, @NotNull String timestamp, @NotNull String nonce);
}
