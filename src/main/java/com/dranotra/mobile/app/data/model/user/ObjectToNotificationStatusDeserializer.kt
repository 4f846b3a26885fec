/*
 * Turns JSON into a NotificationStatusPusherEvent. The companion parses a string to an object and
 * passes it to deserialize, which maps fields by reflection through a new default Gson, ignoring
 * the given type and context.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.event.NotificationStatusPusherEvent
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

class ObjectToNotificationStatusDeserializer : JsonDeserializer<NotificationStatusPusherEvent?> {
    override fun deserialize(
        je: JsonElement,
        type: Type,
        jdc: JsonDeserializationContext
    ): NotificationStatusPusherEvent? {
        // JSON null maps to null; an array or primitive makes asJsonObject throw
        // IllegalStateException.
        return if (je.isJsonNull) {
            null
        } else {
            val jsonObject = je.asJsonObject
            // Mapping goes through a new default Gson rather than jdc, so custom adapters on the
            // caller's Gson are not applied here.
            Gson().fromJson(jsonObject, NotificationStatusPusherEvent::class.java)
        }
    }

    companion object {
        fun jsonNotificationStatus(jsonString: String?): NotificationStatusPusherEvent? {
            // Text that is not valid JSON throws JsonSyntaxException from parseString.
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            if (jsonObject != null) {
                return ObjectToNotificationStatusDeserializer().deserialize(
                    jsonObject, NotificationStatusPusherEvent::class.java,
                    object : JsonDeserializationContext {
                        // Every call on this stub context returns null; deserialize never calls
                        // it.
                        override fun <T> deserialize(json: JsonElement, typeOfT: Type): T? = null
                    }
                )
            } else {
                return null
            }
        }
    }
}
