/*
 * Holds one emoji reaction with its Gson keys. Only count and isSelectedByUser are var, so they
 * can change in place, unlike the other fields.
 */
package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MessageReaction(
    @field:SerializedName("character")
    val character: String,
    @field:SerializedName("short_name")
    val shortName: String,
    @field:SerializedName("count")
    var count: Int,
    @field:SerializedName("is_selected_by_user")
    var isSelectedByUser: Boolean
) : Serializable
