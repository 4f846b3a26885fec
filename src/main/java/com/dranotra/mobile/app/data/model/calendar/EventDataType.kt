/*
 * Maps each event_type string to a parse target, so one lookup on the parsed kind gives the Type
 * for the payload.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Type

/**
 * Kind of a calendar entry, read from "event_type"; type is the class its "event_data" is parsed
 * into (birthdays come as a list of users).
 */
enum class EventDataType(val type: Type) {
    /**
     * Full package paths are used because inside the enum the short names would mean these
     * constants.
     */
    @SerializedName("exchange") Exchange(com.dranotra.mobile.app.data.model.calendar.Exchange::class.java),
    @SerializedName("shift") Shift(com.dranotra.mobile.app.data.model.calendar.Shift::class.java),
    @SerializedName("users") Users(UserList::class.java),
    @SerializedName("event") Event(com.dranotra.mobile.app.data.model.events.Event::class.java)
}
