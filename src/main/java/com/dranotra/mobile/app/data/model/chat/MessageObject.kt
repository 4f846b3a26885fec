package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Payload of a chat message (private, group or update); Serializable, as the source of an
 * FAObject.
 */
class MessageObject(
    @SerializedName("id") val id: String,
    @SerializedName("text") val text: String,
    @SerializedName("created_at") val createdAt: Date
) : Serializable
