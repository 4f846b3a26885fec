/*
 * Maps a single shortName to the Gson key short_name.
 */
package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

class ReactionBodyRequest(
    @field:SerializedName("short_name")
    val shortName: String,
)
