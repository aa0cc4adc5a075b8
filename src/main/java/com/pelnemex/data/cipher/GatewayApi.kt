/*
 * Forwards key setup, encryption, decryption and flag setting to CipherLib.INSTANCE, and builds
 * request signatures. The signature covers a URL's path and query plus the HTTP method, ciphertext
 * and a timestamp, with the current time used when no timestamp is given.
 */
package com.pelnemex.data.cipher

import android.content.Context
import android.content.res.AssetManager
import java.net.MalformedURLException
import java.net.URL
import java.util.Date

/**
 * 接口密钥初始化、加解密及签名
 */
object GatewayApi {

    fun init(
        context: Context,
        assetManager: AssetManager,
    ): Boolean {
        return CipherLib.INSTANCE.initKeyFromAssets(context, assetManager)
    }

    fun init(
        context: Context,
    ): Boolean {
        return CipherLib.INSTANCE.init(context)
    }

    fun init(context: Context, id: String, key: String): Boolean {
        return CipherLib.INSTANCE.initKeyBySetting(context, id, key)
    }

    fun decrypt(ciphertext: String): String {
        return CipherLib.INSTANCE.decrypt(ciphertext)
    }

    fun encrypt(plaintext: String): String {
        return CipherLib.INSTANCE.encrypt(plaintext)
    }

    fun initFlag1(flag: Int) {
        CipherLib.INSTANCE.initFlag1(flag)
    }

    fun generateSignatureData(url: String, method: String, ciphertext: String): String {
        // Whole seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
        val timestamp = (Date().time / 1000).toString()
        return generateSignatureData(url, method, ciphertext, timestamp)
    }

    fun generateSignatureData(
        url: String,
        method: String,
        ciphertext: String,
        timestamp: String,
    ): String {
        val path: String
        try {
            // Surrounding whitespace is trimmed so padded URLs still parse.
            val url1 = URL(url.trim())
            path = if (url1.query == null) {
                url1.path
            } else url1.path + "?" + url1.query
            return CipherLib.INSTANCE.signature(path, method, ciphertext, timestamp)
        } catch (e: MalformedURLException) {
            // An unparseable URL yields an empty string instead of a signature.
            return ""
        }
    }
}
