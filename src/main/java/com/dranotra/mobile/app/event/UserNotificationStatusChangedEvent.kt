/*
 * Pairs a user id with a non-null NotificationStatus value.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.NotificationStatus

class UserNotificationStatusChangedEvent(
    val userId: String,
    val notificationStatus: NotificationStatus
)
