/*
 * One URL tagged with the locale string it applies to.
 */
package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

class LocalisedUrl(
    @SerializedName("locale") val locale: String,
    @SerializedName("url") val url: String
)
