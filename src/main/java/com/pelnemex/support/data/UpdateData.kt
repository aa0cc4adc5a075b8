/*
 * Holds the update response that Gson maps from JSON, with helpers that pick a change log text for
 * the device language and tell whether the install is forced.
 */
package com.pelnemex.support.data

import com.pelnemex.common.LanguageCodes
import com.pelnemex.common.TimeUtil
import com.google.gson.annotations.SerializedName

data class UpdateData(
    @SerializedName("ad_content") val adContent: List<Map<String, String>>?,
    @SerializedName("ad_enable") val adEnable: Int?,
    @SerializedName("audit_status") val auditStatus: Int?,
    @SerializedName("change_log") val changeLog: List<Map<String, String>>?,
    @SerializedName("full_update") val fullUpdate: Int?,
    @SerializedName("install_type") val installType: String?,
    @SerializedName("open_url") val openUrl: String?,
    @SerializedName("update_url") val updateUrl: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("version") val version: String?,
    @SerializedName("version_code") val versionCode: String?
) {
    /**
     * Only the first change log map is read, trying the current locale's code, then en, then any
     * value, so [{en=Fixes, fr=Correctifs}] with a locale code missing from the map gives Fixes.
     */
    fun selectChangeLog(): String {
        if (changeLog == null || changeLog.isEmpty()) return ""

        val tag = LanguageCodes.toLanguageCode(TimeUtil.getLocaleTag())

        var content = changeLog[0][tag]
        if (content.isNullOrEmpty()) {
            content = changeLog[0]["en"]
        }
        if (content.isNullOrEmpty()) {
            // An empty first map yields an empty string.
            content = changeLog[0].values.firstOrNull() ?: ""
        }

        return content
    }

    /**
     * 判断是否为强制安装
     */
    fun isEnforcement(): Boolean {
        // The match is exact and case-sensitive, and a null installType gives false.
        return "enforcement" == installType
    }
}
