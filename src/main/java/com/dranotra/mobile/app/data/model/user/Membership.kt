/*
 * Serializable Gson model of a membership, where privacy and status can be reassigned,
 * notifications is fixed, and status and notificationStatus may be null.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Membership(
    @SerializedName("privacy")
    var privacy: Privacy,
    @SerializedName("notifications")
    val notifications: Notifications,
    @SerializedName("status")
    var status: UserStatus?,
    @SerializedName("notification_status")
    var notificationStatus: NotificationStatus?

) : Serializable
