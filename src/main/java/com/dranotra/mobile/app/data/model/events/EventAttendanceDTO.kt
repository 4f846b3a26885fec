/*
 * Request or response body holding a single is_going flag under that JSON key.
 */
package com.dranotra.mobile.app.data.model.events

import com.google.gson.annotations.SerializedName

data class EventAttendanceDTO(
    @SerializedName("is_going")
    val isGoing: Boolean
)
