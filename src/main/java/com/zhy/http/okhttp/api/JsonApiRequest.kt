/*
 * Adds body encryption and JSON headers on top of ApiRequest. processRequestBody encrypts the
 * outgoing body and stores a signature that getExtraHeaders later sends, so it has to run before
 * the headers are read. processResponseBody decrypts only replies that are marked as encrypted.
 */
package com.zhy.http.okhttp.api

import com.pelnemex.data.cipher.GatewayApi as SafeCodec
import okhttp3.Response

/**
 * Api请求模型
 */
abstract class JsonApiRequest : ApiRequest() {

    /**
     * Signature from the latest successful encryption; while empty, no X-Encrypt header is added.
     */
    private var encryptKey : String = ""

    /**
     * 处理请求原始内容
     * @param url 请求的Url
     * @param encodedContent 要发送的原始内容
     * @return 处理过的请求原始内容
     */
    override fun processRequestBody(
            url: String,
            method: String,
            encodedContent: String?
    ): String? = encodedContent?.let {
        if (it.isNullOrEmpty()) return@let it
        val encryptBody = SafeCodec.encrypt(it)
        // If encryption returns an empty string, no signature is made and the plaintext is sent.
        if (encryptBody.isNotEmpty()) {
            encryptKey = SafeCodec.generateSignatureData(url, method, encryptBody)
        }
        encryptBody.ifEmpty { it }
    }

    /**
     * 额外请求头：固定 Content-Type，存在加密签名时附加 X-Encrypt
     */
    override fun getExtraHeaders(): MutableMap<String, String> = super.getExtraHeaders().also { headers ->
        headers["Content-Type"] = "application/json; charset=UTF-8"
        if (encryptKey.isNotEmpty()) {
            headers["X-Encrypt"] = encryptKey
        }
    }

    /**
     * 处理响应原始内容
     * @param response 原始响应
     * @param body 服务端返回的原始内容
     * @return
     */
    override fun processResponseBody(response: Response?, body: String?): String? = body?.let {
        if (it.isNullOrEmpty()) return@let it
        var headerValue: String? = null
        response?.let {
            headerValue = response.header("X-Content-Mode")
        }
        // 消息尝试解密
        if (headerValue.isNullOrEmpty() || headerValue != "encrypted") {
            it
        } else {
            // Reached only when X-Content-Mode is exactly "encrypted"; an empty decryption result
            // falls back to the raw body.
            val decryptBody = SafeCodec.decrypt(it)
            decryptBody.ifEmpty { it }
        }
    }

}
