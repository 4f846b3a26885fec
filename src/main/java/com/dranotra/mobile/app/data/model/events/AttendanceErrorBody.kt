/*
 * Holds the error type string that Gson parses from an attendance error response, and checks it
 * against the AttendanceErrorType values as exact, case-sensitive string matches.
 */
package com.dranotra.mobile.app.data.model.events

import com.google.gson.annotations.SerializedName

class AttendanceErrorBody(
    @SerializedName("type")
    val type: String
) {
    fun isEventCanceled(): Boolean {
        return type == AttendanceErrorType.EVENT_CANCELED.value
    }

    fun isEventDeadlineExceeded(): Boolean {
        return type == AttendanceErrorType.DEADLINE_EXCEEDED.value
    }

    fun isEventGuestListLimitReached(): Boolean {
        return type == AttendanceErrorType.GUEST_LIST_LIMIT_REACHED.value
    }
}
