package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Pauses the user's notifications until the given time.
 */
data class PauseNotificationsDTO(
    @SerializedName("snooze_until") val snoozeUntil: Date?
)
