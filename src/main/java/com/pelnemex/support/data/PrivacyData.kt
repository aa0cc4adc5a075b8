/*
 * Holds privacy and terms details that Gson maps from snake_case JSON keys; every field is
 * nullable, so absent keys stay null.
 */
package com.pelnemex.support.data

import com.google.gson.annotations.SerializedName

data class PrivacyData(
    @SerializedName("language") val language: String?,
    @SerializedName("privacy_url") val privacyUrl: String?,
    @SerializedName("terms_url") val termsUrl: String?,
    @SerializedName("version_date") val versionDate: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("type") val type: Int?
)
