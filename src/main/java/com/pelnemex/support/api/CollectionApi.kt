/*
 * Sends a collection report to the support server as a JSON POST and turns the outcome into a
 * boolean, relying on the JSON request base class for the URL, body processing, headers and
 * response parsing.
 */
package com.pelnemex.support.api

import android.content.Context
import androidx.annotation.WorkerThread
import com.pelnemex.support.config.SupportUrl
import com.pelnemex.support.data.PostData
import okhttp3.MediaType.Companion.toMediaTypeOrNull

class CollectionApi(private val context: Context) : com.zhy.http.okhttp.api.JsonApiRequest() {

    /**
     * 上报数据。
     */
    @WorkerThread
    fun reportCollections(cacheTime: LongArray): Boolean {
        try {
            // The second bound is the first element plus the second, so [1000, 500] gives 1000 and
            // 1500; an array shorter than two throws and the catch returns false.
            val postData = PostData.getReportData(context, cacheTime[0], cacheTime[0] + cacheTime[1])
            val path = getCollectionsPath()
            val fullUrl = getUrl() + path

            val requestBody = processRequestBody(fullUrl, "POST", postData)

            val builder = com.zhy.http.okhttp.HttpManager.customBuilder().url(fullUrl)
            builder.headers(mergeHeaders(getExtraHeaders()))
            builder.content(requestBody)
            builder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())

            val response = builder.build().execute()

            // 一行完成响应的解析
            return parseResponse<Boolean>(response, Boolean::class.javaObjectType) { res, body -> processResponseBody(res, body) } as Boolean
        } catch (e: Exception) {
            // Every exception ends here as false, including the one thrown when the parsed result
            // is null and meets the Boolean cast.
            e.printStackTrace()
            return false
        }
    }

    private fun getCollectionsPath(): String {
        return "/v2/client/collections"
    }

    override fun getUrl(): String = SupportUrl.getSupportBaseUrl()
}
