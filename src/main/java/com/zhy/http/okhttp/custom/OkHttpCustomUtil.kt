/*
 * Keeps a thread-safe set of headers that headerInterceptor adds to every request passing through
 * it. refreshInternetIp requests the public IP from a remote endpoint; the callback parses the
 * JSON reply and, when its ip field is non-empty, stores it, registers it as a header and notifies
 * the listeners. Headers are read each time a request is sent, so requests made after a successful
 * refresh carry the IP header and earlier ones do not.
 */
package com.zhy.http.okhttp.custom

import android.util.Log
import com.zhy.http.okhttp.HttpManager
import com.zhy.http.okhttp.callback.StringCallback
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

object OkHttpCustomUtil {
    /**
     * A ConcurrentHashMap lets putHeader run on any thread while the interceptor iterates the map;
     * putting an existing key replaces its value.
     */
    private val headers: MutableMap<String, String> = ConcurrentHashMap()
    private val listeners: MutableList<(String) -> Unit> by lazy {
        mutableListOf()
    }

    private var internetIp: String = ""

    private fun fetchInternetIp() {
        HttpManager.getBuilder()
            .url("https://g.primary.example/base/support/ip")
            .build()
            .execute(InternetIpCallback())
    }

    private fun handleInternetIp(newIp: String) {
        Log.d("OkHttpCustomUtil", "internetIp = $newIp")
        // optString returns an empty string when the ip field is missing, and that leaves the
        // stored IP, the headers and the listeners unchanged.
        if (newIp.isNotEmpty()) {
            internetIp = newIp
            putHeader("wx-real-ip", newIp)
            listeners.forEach { listener ->
                listener.invoke(newIp)
            }
        }
    }

    // Adds every registered header to the outgoing request.
    private fun addHeadersAndProceed(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headers) {
            // addHeader appends rather than replaces, so a name the request already has is sent
            // with both values.
            builder.addHeader(key, value)
        }
        return chain.proceed(builder.build())
    }

    @JvmStatic
    fun putHeader(key: String, value: String) {
        headers[key] = value
    }

    private class InternetIpCallback : StringCallback() {
        override fun onResponse(response: String, id: Int) {
            try {
                val source = JSONObject(response)
                val newIp = source.optString("ip")
                handleInternetIp(newIp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A failed lookup is ignored, so the previous IP and its header stay in place.
         */
        override fun onError(call: Call, e: Exception, id: Int) {
        }
    }

    @JvmStatic
    fun refreshInternetIp(){
        fetchInternetIp()
    }

    @JvmField
    val headerInterceptor: Interceptor = Interceptor { chain ->
        addHeadersAndProceed(chain)
    }

}
