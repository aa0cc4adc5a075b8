/*
 * Sends requests for known primary hosts to mirror hosts when the connection fails. intercept
 * looks up the request's host in hostMapping, and unknown hosts pass through unchanged. With
 * rewriteEnabled, the first attempt goes to the first non-empty mirror; otherwise it goes to the
 * original host. Each UnknownHostException or ConnectException then retries on the next mirror,
 * built from the original request, until the list runs out and the last exception is rethrown.
 * shuffleHosts randomizes the mirror order for each request, and throwOnFailure turns off retries.
 */
package com.zhy.http.okhttp.interceptor

import android.util.Log
import java.net.ConnectException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class DnsFallbackInterceptor(
    private val rewriteEnabled: Boolean,
    private val shuffleHosts: Boolean,
    private val throwOnFailure: Boolean
) : Interceptor {

    private val tag = "DNSInterceptor"

    // Primary hosts and the fallback hosts tried when they cannot be reached.
    private val hostMapping: List<Pair<String, List<String>>> = listOf(
        "awvp.primary.example" to listOf("awvp.mirror-one.example", "awvp.mirror-two.example"),
        "awin.primary.example" to listOf("awin.mirror-one.example", "awin.mirror-two.example"),
        "awpy.primary.example" to listOf("awpy.mirror-one.example", "awpy.mirror-two.example"),
        "awpp.primary.example" to listOf("awpp.mirror-one.example", "awpp.mirror-two.example"),
        "w.primary.example" to listOf("w.mirror-one.example", "w.mirror-two.example"),
        "aw.primary.example" to listOf("aw.mirror-one.example", "aw.mirror-two.example"),
        "gw.primary.example" to listOf("gw.mirror-one.example", "gw.mirror-two.example"),
        "download.primary.example" to listOf("download.mirror-one.example", "download.mirror-two.example")
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val currentRequest = chain.request()
        val baseUrl = currentRequest.url
        val host = baseUrl.host

        val hosts = hostMapping.firstOrNull {
            it.first == host
        }?.second ?: return chain.proceed(currentRequest)

        val listHost = if (shuffleHosts) {
            hosts.shuffled()
        } else {
            hosts
        }
        if (listHost.isEmpty()) {
            return chain.proceed(currentRequest)
        }
        // startIndex points just past the host already tried. For example, with mirrors [a, b] and
        // rewriting on, the first request goes to a and the index is 1, so a failure tries b. With
        // rewriting off, the index is 0, so failures try a and then b.
        var startIndex: Int
        val firstRequest = if (rewriteEnabled) {
            val firstHost = listHost.first {
                it.isNotEmpty()
            }
            startIndex = listHost.indexOf(firstHost) + 1
            generateNewRequest(
                currentRequest, baseUrl.toString(), host, firstHost
            )
        } else {
            startIndex = 0
            currentRequest
        }

        var currentListId = startIndex
        var requestResult = firstRequest

        // On network failures, retry with the next fallback host until none is left.
        while (true) {
            try {
                return chain.proceed(requestResult)
            } catch (e: Throwable) {
                // Any other throwable is rethrown at once without trying another host.
                if (e is UnknownHostException || e is ConnectException) {
                    Log.d(tag, "intercept proceed exception:$e")
                    if (throwOnFailure) {
                        throw e
                    }
                    // Once every mirror has been tried, the exception from the last attempt
                    // propagates.
                    val fallbackHost = listHost.getOrNull(currentListId) ?: throw e
                    requestResult = generateNewRequest(
                        currentRequest, baseUrl.toString(), host, fallbackHost
                    )
                    currentListId++
                } else {
                    throw e
                }
            }

        }
    }

    private fun generateNewRequest(
        originRequest: Request, originUrl: String, originHost: String, newHost: String
    ): Request {
        // Only the host changes. Scheme, port, path and query come from the original URL, and
        // newBuilder carries over headers and body.
        val newRequestUrl = originRequest.url.newBuilder().host(newHost).build()
        Log.d(tag, "generateNewRequest newRequestUrl:$newRequestUrl")
        return originRequest.newBuilder().url(newRequestUrl).build()
    }
}
