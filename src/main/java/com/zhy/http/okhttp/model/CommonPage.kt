/*
 * hasMore tests total > curPage * pageCount. For example, total 25, page 2 and size 10 give 25 >
 * 20, so it is true.
 */
package com.zhy.http.okhttp.model

data class CommonPage<E>(
    val total: Int,
    var curPage: Int,
    var pageCount: Int,
    val items: List<E>?
) {
    fun hasMore(): Boolean {
        return total > curPage * pageCount
    }
}
