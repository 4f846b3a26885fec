/*
 * Turns JSON into a UserStatusPusherEvent. The companion parses a string to an object and feeds it
 * to deserialize, which builds the event by reflection with a new default Gson; the type and
 * context parameters are unused.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.event.UserStatusPusherEvent
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

class ObjectToUserStatusDeserializer : JsonDeserializer<UserStatusPusherEvent?> {
    override fun deserialize(
        je: JsonElement,
        type: Type,
        jdc: JsonDeserializationContext
    ): UserStatusPusherEvent? {
        // JSON null gives null; an element that is not an object makes asJsonObject throw
        // IllegalStateException.
        return if (je.isJsonNull) {
            null;
        } else {
            val jsonObject = je.asJsonObject
            // A new Gson with default settings does the mapping, so adapters registered where this
            // deserializer is used are skipped.
            Gson().fromJson(jsonObject, UserStatusPusherEvent::class.java)
        }
    }

    companion object {
        fun jsonUserStatus(jsonString: String?): UserStatusPusherEvent? {
            // parseString throws JsonSyntaxException for malformed text.
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            if (jsonObject != null) {
                return ObjectToUserStatusDeserializer().deserialize(
                    jsonObject, UserStatusPusherEvent::class.java,
                    object : JsonDeserializationContext {
                        // This context answers every call with null; deserialize does not consult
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
