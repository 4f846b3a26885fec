/*
 * Turns JSON into a NotificationCountUpdatePusherEvent. The companion parses text to an object and
 * hands it to deserialize, which maps the fields by reflection with a new default Gson; the type
 * and context arguments are never read.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.event.NotificationCountUpdatePusherEvent
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

class ObjectToNotificationCountDeserializer : JsonDeserializer<NotificationCountUpdatePusherEvent?> {
    override fun deserialize(
        je: JsonElement,
        type: Type,
        jdc: JsonDeserializationContext,
    ): NotificationCountUpdatePusherEvent? {
        // A JSON null yields null; any other element that is not an object makes asJsonObject
        // throw IllegalStateException.
        return if (je.isJsonNull) {
            null
        } else {
            val jsonObject = je.asJsonObject
            // A fresh Gson is used instead of jdc, so adapters registered on the calling Gson do
            // not apply to the event's fields.
            Gson().fromJson(jsonObject, NotificationCountUpdatePusherEvent::class.java)
        }
    }

    companion object {
        fun jsonNotificationCount(jsonString: String?): NotificationCountUpdatePusherEvent? {
            // Malformed text makes parseString throw JsonSyntaxException before any mapping
            // happens.
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            if (jsonObject != null) {
                return ObjectToNotificationCountDeserializer().deserialize(
                    jsonObject, NotificationCountUpdatePusherEvent::class.java,
                    object : JsonDeserializationContext {
                        // The stub context returns null for every call, which is enough because
                        // deserialize never uses it.
                        override fun <T> deserialize(json: JsonElement, typeOfT: Type): T? = null
                    }
                )
            } else {
                return null
            }
        }
    }
}
