/*
 * Posts user feedback as form parameters to the support server's feedback endpoint, optionally
 * with files, and both public entry points go through sendFeedback, which returns the parsed
 * boolean response or false on any exception.
 */
package com.pelnemex.support.api

import android.content.Context
import androidx.annotation.WorkerThread
import com.pelnemex.support.config.SupportUrl
import com.pelnemex.support.data.PostData

class FeedbackApi(private val context: Context) : com.zhy.http.okhttp.api.ApiRequest() {

    /**
     * Builds a new map on each call instead of extending the parent's headers, so only this
     * Content-Type is passed to the builder.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = mutableMapOf<String, String>()
        // 反馈接口有自己特定的 Content-Type
        headers["Content-Type"] = "application/json; charset=UTF-8"
        return headers
    }

    /**
     * 上传文件反馈。
     */
    @WorkerThread
    fun submitFeedbackWithFile(contact: String, comment: String, filePath: String?): Boolean {
        // Without a log zip (null path) it goes as text.
        return sendFeedback(contact, comment, filePath?.let { listOf(it) }, false)
    }

    /**
     * 提交文字反馈。
     */
    @WorkerThread
    fun submitFeedback(contact: String, comment: String): Boolean {
        // Passes no files, so only the form parameters are sent.
        return sendFeedback(contact, comment, null, true)
    }

    /**
     * 统一的发送反馈逻辑。
     */
    private fun sendFeedback(contact: String, comment: String, filePaths: List<String>?, isSync: Boolean): Boolean {
        try {
            // The last argument is true only when the default locale's language is exactly en;
            // en-US still has language en, while every other language gives false.
            val postData = PostData.getFeedbackData(context, contact, comment, java.util.Locale.getDefault().language == "en")
            val fullUrl = getUrl() + "/v2/feedbacks"

            val builder = com.zhy.http.okhttp.HttpManager.postBuilder().url(fullUrl)
            builder.headers(getHeaders())
            builder.params(postData)

            // 如果有文件，则添加文件
            if ("files".isNotEmpty() && !filePaths.isNullOrEmpty()) {
                builder.files("files", filePaths)
            }

            val response = builder.build().execute()

            // 一行完成响应的解析
            return parseResponse<Boolean>(response, Boolean::class.javaObjectType) { res, body -> processResponseBody(res, body) } as Boolean

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    override fun getUrl(): String = SupportUrl.getSupportBaseUrl()
}
