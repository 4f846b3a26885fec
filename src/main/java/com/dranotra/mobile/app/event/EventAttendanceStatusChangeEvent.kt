/*
 * Wraps one EventViewModel reference as its only read-only property.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.events.EventViewModel

class EventAttendanceStatusChangeEvent(
    val eventViewModel: EventViewModel
)
