/*
 * Error raised by ApiRequest.parseResponse, where errorCode is set to one of the constants below,
 * status carries the server's status field, and response carries the raw reply when there is one.
 */
package com.zhy.http.okhttp.api

import okhttp3.Response

class ApiException(
        val errorCode: Int,
        val status: Int,
        val errorMsg: String?,
        val response: Response? = null
) : Exception(errorMsg) {

    override fun toString(): String {
        return "WXNetworkException(errorCode=$errorCode, status=$status, errorMsg='$errorMsg', response=$response)"
    }

    companion object {
        /**errorCode 解析异常常量**/
        const val PARSE_ERROR = -65280
        /**errorCode 请求异常常量**/
        const val REQ_ERROR = -65281
        /**errorCode 主动取消请求**/
        const val CANCEL_ERROR = -65282
        /**errorCode 未知异常**/
        const val UNKNOWN_ERROR = -2
    }
}
