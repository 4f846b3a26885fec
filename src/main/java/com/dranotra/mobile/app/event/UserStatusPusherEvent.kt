/*
 * Gson maps the organisation_id and status JSON keys onto these fields; the property userStatus
 * differs from its key.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.UserStatus
import com.google.gson.annotations.SerializedName

class UserStatusPusherEvent(
    @SerializedName("organisation_id")
    val organisationId: String,

    @SerializedName("status")
    val userStatus: UserStatus
)
