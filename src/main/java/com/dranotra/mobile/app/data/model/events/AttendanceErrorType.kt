/*
 * Gives each attendance error case the string that AttendanceErrorBody compares its type field
 * against.
 */
package com.dranotra.mobile.app.data.model.events

enum class AttendanceErrorType(val value: String) {
    EVENT_CANCELED("permission_error"),
    DEADLINE_EXCEEDED("event_registration_deadline"),
    GUEST_LIST_LIMIT_REACHED("event_max_guest_limit")
}
