/*
 * Generic in T because the payload class is chosen per entry from eventType.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * One entry of the calendar week. Gson reads date and eventType; data is left to
 * ObjectToEventDeserializer, which parses "event_data" into the class of eventType.
 */
class CalendarEvent<T>(
    @SerializedName("date") var date: Date,
    @SerializedName("event_type") val eventType: EventDataType?
) {
    /**
     * Transient, so Gson skips it on reading and writing; it stays null until the payload is set
     * after parsing.
     */
    @Transient
    var data: T? = null
}
