/*
 * Fetches update info for the current app from the support server with a GET, reporting progress
 * through one LiveData and delivering the parsed UpdateData through another via ApiCallback.
 */
package com.pelnemex.support.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.business.api.ApiClient
import com.pelnemex.support.config.SupportUrl
import com.pelnemex.support.data.PostData
import com.pelnemex.support.data.UpdateData
import com.zhy.http.okhttp.model.State

class UpdateApi : com.zhy.http.okhttp.api.ApiRequest() {

    /**
     * 执行检查更新的网络请求。
     *
     * @param liveData 用于接收回调数据的LiveData
     * @param state 用于观察请求状态的LiveData
     */
    fun checkUpdate(liveData: MutableLiveData<UpdateData>, state: MutableLiveData<State>) {
        val path = getUpdatePath()
        val postData = PostData.getUpdateData()

        // postValue lets this loading mark be set from any thread, and it is set before the
        // request is built.
        state.postValue(State.loading())

        val fullUrl = getUrl() + path
        val builder = com.zhy.http.okhttp.HttpManager.getBuilder().url(fullUrl)

        // 使用从父类继承的默认Headers
        builder.headers(getHeaders())
        builder.params(postData)

        builder.build().execute(
            ApiCallback(liveData, state, UpdateData::class.java) { response, body -> processResponseBody(response, body) }
        )
    }

    private fun getUpdatePath(): String {
        // The path differs per app id, which is read from the ApiClient singleton at call time.
        return "/v2/client/updates/${ApiClient.getInstance().appId}"
    }

    override fun getUrl(): String {
        return SupportUrl.getSupportBaseUrl()
    }
}
