/*
 * Link preview for a post. Gson fills each property from the JSON key named in @SerializedName.
 * Only url and title are declared non-null.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UrlData(
    @SerializedName("url") val url: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val icon: UrlImage? = null,
    @SerializedName("image") val image: UrlImage? = null
) : Serializable
