/*
 * Gson model of one emoji reaction; it is also Serializable, so any field added here must be
 * serializable too.
 */
package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EmojiReaction(
    @SerializedName("character") val character: String,
    @SerializedName("short_name") val shortName: String,
    @SerializedName("unicode_full_name") val unicodeFullName: String
) : Serializable
