/*
 * Gson reads the organisation_id and notification_status JSON keys into these fields, turning the
 * status into the NotificationStatus type.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.google.gson.annotations.SerializedName

class NotificationStatusPusherEvent(
    @SerializedName("organisation_id")
    val organisationId: String,

    @SerializedName("notification_status")
    val notificationStatus: NotificationStatus
)
