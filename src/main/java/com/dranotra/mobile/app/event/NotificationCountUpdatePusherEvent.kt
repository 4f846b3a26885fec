/*
 * Gson maps the JSON keys organisation_id and unread_activities_count onto these two fields, and
 * the count may be null.
 */
package com.dranotra.mobile.app.event

import com.google.gson.annotations.SerializedName

class NotificationCountUpdatePusherEvent(
    @SerializedName("organisation_id")
    val organisationId: String,

    @SerializedName("unread_activities_count")
    val unreadActivitiesCount: Int?
)
