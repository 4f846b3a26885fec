/*
 * Holds a user's current notification state as read from JSON: whether notifications are on,
 * whether the schedule is paused, the next notification window, and whether a snooze is active and
 * until when.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * The three Date fields may be null and are parsed using the date format of the Gson instance that
 * reads them.
 */
data class NotificationStatus(
    @SerializedName("notifications_enabled") val notificationsEnabled: Boolean,
    @SerializedName("schedule_paused") val schedulePaused: Boolean,
    @SerializedName("next_notification_start_time") val nextNotificationStartTime: Date?,
    @SerializedName("next_notification_end_time") val nextNotificationEndTime: Date?,
    @SerializedName("snooze_enabled") val snoozeEnabled: Boolean,
    @SerializedName("snooze_until") val snoozeUntil: Date?
): Serializable
