package com.dranotra.mobile.app.data.util

import java.util.Date

/**
 * What is written into the device's calendar for an event; a null endDate is filled in on insert.
 */
class OTCalendarInsertModel(
    val title: String,
    val description: String?,
    val startDate: Date,
    val endDate: Date?,
    val fullDayEvent: Boolean,
    val address: String?
)
