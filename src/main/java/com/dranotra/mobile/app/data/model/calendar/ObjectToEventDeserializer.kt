/*
 * Builds a calendar event in two passes: first the event object, then event_data typed by its
 * eventType.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ObjectToEventDeserializer : JsonDeserializer<CalendarEvent<*>> {

    override fun deserialize(
        je: JsonElement,
        type: Type,
        jdc: JsonDeserializationContext
    ): CalendarEvent<*> {
        val jsonObject = je.asJsonObject
        // A fresh Gson has no adapters registered, so this does not call back into this
        // deserializer.
        val event: CalendarEvent<Any> = Gson().fromJson(je, type)
        val dataJsonObject: JsonElement? = jsonObject.get("event_data")

        if (event.eventType == null) {
            event.data = null
            return event
        }

        // If event_data is absent, Gson gets a null element and returns null data.
        val data = Gson().fromJson<Any>(dataJsonObject, event.eventType!!.type)
        event.data = data

        return event
    }
}
