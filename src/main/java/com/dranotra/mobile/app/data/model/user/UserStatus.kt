package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Status a user sets on themselves; a null expiresAt means it stays until cleared.
 */
class UserStatus(
    @SerializedName("emoji") val emoji: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("expires_at") val expiresAt: Date?
) : Serializable
