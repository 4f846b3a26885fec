/*
 * Preview icon or image for a link, which Gson reads from the url, width and height keys.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UrlImage(
    @SerializedName("url") val url: String,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
) : Serializable
