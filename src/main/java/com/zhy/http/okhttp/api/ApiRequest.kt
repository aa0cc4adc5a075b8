/*
 * Base for HTTP API requests whose replies wrap a status, a message and a data object. Subclasses
 * supply the URL and may override hooks that rewrite the request body, supply headers, or rewrite
 * the raw response body. ApiCallback parses each reply through parseResponse. It then posts either
 * the data and a success state, or an error state, to LiveData. parseResponse reports every
 * failure as an ApiException, and its errorCode tells parse, request and intercept failures apart.
 */
package com.zhy.http.okhttp.api

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.model.ApiResponse
import com.zhy.http.okhttp.model.State
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/**
 * Api请求模型
 */
abstract class ApiRequest {

    abstract fun getUrl(): String

    /**
     * 处理请求原始内容
     * @param url 请求的Url
     * @param encodedContent 要发送的原始内容
     * @return 处理过的请求原始内容
     */
    open fun processRequestBody(
            url: String,
            method: String,
            encodedContent: String?
    ): String? = encodedContent

    /**
     * 获取请求头
     * @return
     */
    open fun getHeaders(): MutableMap<String, String> = mutableMapOf()

    /**
     * 合并请求头
     * 优先级别：ApiRequest < passedHeaders
     *
     * @param passedHeaders 调用方传入的请求头
     * @return 合并后的新 Map
     */
    protected fun mergeHeaders(passedHeaders: Map<String, String>?): MutableMap<String, String> = mutableMapOf<String, String>().also { headers ->
        headers.putAll(getHeaders())
        // Entries from passedHeaders replace getHeaders entries with the same key, so {A=1, B=2}
        // merged with {B=3} gives {A=1, B=3}; getExtraHeaders is not part of this merge.
        if (passedHeaders != null) {
            headers.putAll(passedHeaders)
        }
    }

    /**
     * 额外请求头，子类可扩展
     */
    open fun getExtraHeaders(): MutableMap<String, String> = mutableMapOf()

    /**
     * 处理响应原始内容
     * @param response 原始响应
     * @param body 服务端返回的原始内容
     * @return
     */
    open fun processResponseBody(
            response: Response?,
            body: String?
    ): String? = body

    /**
     * ApiCallback
     * @param liveData 接收解析后的数据
     * @param state 请求状态
     * @param type 指定解析类
     * @param handle 响应原始内容的预处理
     */
    class ApiCallback<T>(
            private val liveData: MutableLiveData<T>,
            private val state: MutableLiveData<State>,
            private val type: Type,
            private val handle: (response: Response?, body: String?) -> String?
    ) : Callback<T>() {

        @Throws(ApiException::class)
        override fun parseNetworkResponse(response: Response?, id: Int): T? {
            return parseResponse(response, type, handle)
        }

        /**
         * Maps failures to State.error(code, status, message). A null exception gives -1, and
         * PARSE_ERROR keeps that code. Any other ApiException reports the HTTP code when a
         * response exists, otherwise its errorCode; for example, a REQ_ERROR from an HTTP 200
         * reply with body status 401 reports 200 and 401. Exceptions of other types report
         * UNKNOWN_ERROR.
         */
        override fun onError(call: Call?, e: Exception?, id: Int) {
            if (e == null) {
                state.postValue(State.error(-1, 0, "net except is null"))
                return
            }
            if (e is ApiException) {
                if (e.errorCode == ApiException.PARSE_ERROR) {
                    state.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                } else {
                    val code = if (e.response != null) e.response?.code else e.errorCode
                    state.postValue(State.error(code ?: 0, e.status, e.errorMsg))
                }
            } else {
                state.postValue(State.error(ApiException.UNKNOWN_ERROR, 0, "may be parse error! message:${e.message}"))
            }
        }

        /**
         * postValue allows this to run off the main thread; the data is posted before the success
         * state.
         */
        override fun onResponse(response: T?, id: Int) {
            liveData.postValue(response)
            state.postValue(State.success())
        }

        /**
         * Accepts every response; success is decided later by the body's status field in
         * parseResponse.
         */
        override fun validateReponse(response: Response?, id: Int): Boolean {
            return true
        }


    }

    companion object {
        /**
         * 解析请求响应
         * @param response 原始响应
         * @param type 指定解析类
         * @param onResend 响应原始内容的预处理
         * @exception ApiException 用以区分错误
         */
        @Throws(ApiException::class)
        fun <T> parseResponse(
                response: Response?,
                type: Type,
                onResend: ((response: Response?, body: String?) -> String?)? = null
        ): T? {
            var body: String? = null
            try {
                // The body is read once. let runs even when the body is null, and the hook's
                // result replaces the raw text unless the hook returns null.
                body = response?.body?.string().let { onResend?.invoke(response, it) ?: it }
            } catch (e: OutOfMemoryError) {
                throw ApiException(
                        errorCode = ApiException.PARSE_ERROR,
                        status = 0,
                        errorMsg = "response error:${e.message}",
                        response = response
                )
            }
            if (body.isNullOrEmpty()) {
                throw ApiException(
                        errorCode = ApiException.PARSE_ERROR,
                        status = 0,
                        errorMsg = "parse response body is null or empty",
                        response = response
                )
            }
            // Only the boxed java.lang.Boolean class takes this path. The body is read as plain
            // JSON, status 200 yields true, and any other status throws REQ_ERROR with the server
            // message.
            if (type.toString()=="class java.lang.Boolean"){
                val json = JSONObject(body)
                val status = json.getInt("status")
                val message = json.optString("message")
                if (status!=200) throw ApiException(ApiException.REQ_ERROR, status, message, response)
                return true as T
            }
            // The synthetic ApiResponse<T> type lets Gson build data as T rather than as a generic
            // map.
            val apiResponse = Gson().fromJson<ApiResponse<T>>(body, createParameterizedType(ApiResponse::class.java, type))
            val status = apiResponse.status
            val message = apiResponse.message
            // When a listener's dispatchError returns true, the request is aborted as CANCEL_ERROR
            // before any status check.
            if (ApiListeners.instance.dispatchError(status, message)) {
                throw ApiException(ApiException.CANCEL_ERROR, 0, "response is intercept")
            }
            // Void requests return null here, ahead of the status check, so a non-200 status does
            // not throw for them.
            if (type == Void.TYPE) return null
            if (200 != status) {
                throw ApiException(
                        errorCode = ApiException.REQ_ERROR,
                        status = status,
                        errorMsg = message,
                        response = response
                )
            }
            val body1 = apiResponse.data
            // A 200 status with missing data counts as a parse failure, e.g. {"status":200} alone.
            if (body1 == null) {
                throw ApiException(
                        errorCode = ApiException.PARSE_ERROR,
                        status = status,
                        errorMsg = message,
                        response = response
                )
            }
            return body1
        }

        private fun createParameterizedType(
                rawClass: Class<*>,
                vararg typeArguments: Type
        ): ParameterizedType = ParameterizedTypeImpl(rawClass, typeArguments)
    }

    /**
     * Minimal ParameterizedType with no owner, which is enough for Gson to resolve ApiResponse
     * with the requested type argument.
     */
    private class ParameterizedTypeImpl(
            private val rawClass: Class<*>,
            private val typeArguments: Array<out Type>
    ) : ParameterizedType {
        override fun getRawType(): Type = rawClass
        override fun getOwnerType(): Type? = null
        override fun getActualTypeArguments(): Array<out Type> = typeArguments
    }

}
