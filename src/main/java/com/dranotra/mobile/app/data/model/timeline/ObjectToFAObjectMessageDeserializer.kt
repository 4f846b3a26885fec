package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

/**
 * Deserializer for FAObject
 *
 * Needs a deserializer to give a proper source object to the Card List adapter
 * The source object can be a lot of things which we don't know at compile time, so we can't
 * use generics
 */
class ObjectToFAObjectMessageDeserializer : JsonDeserializer<FAObject<*>> {

    override fun deserialize(
        je: JsonElement,
        type: Type,
        jdc: JsonDeserializationContext
    ): FAObject<*> {
        // Define the JSON object, default gson type deserializer and a default FAObject
        val jobject: JsonObject = je.asJsonObject
        val faObject: FAObject<Any> = Gson().fromJson(je, type)
        var elementSource: JsonElement? = jobject["source"]

        // A missing or null source means the object itself is the message, so it is parsed as its
        // own source.
        if (elementSource == null || elementSource is JsonNull) {
            elementSource = jobject
            faObject.faObjectType = FAObjectType.Message
        }

        // Deserialize correct object
        val source = faObject.faObjectType
        if (source != null) {
            // Skipped when faObjectType is still null, leaving source as the default parse gave
            // it.
            faObject.source = Gson().fromJson(elementSource, source.getType())

            // Get created at
            try {
                // created_at is optional; when absent, createdAt keeps whatever the default parse
                // set.
                if (elementSource?.asJsonObject?.get("created_at") != null) {
                    // Expects a form such as 2020-01-31T09:15:00.123Z, a time in UTC.
                    faObject.createdAt =
                        SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            Locale.getDefault()
                        ).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(elementSource.asJsonObject.get("created_at").asString)
                }
            } catch (e: Exception) {
                // A malformed date is logged and skipped so the rest of the object still loads.
                e.printStackTrace()
            }
            if (faObject.children?.isNotEmpty() == true) {
                var count = 0
                val children = ArrayList<FAObject<*>>()
                // Children are re-parsed through this deserializer so each gets a typed source;
                // count keeps the list and JSON array indices in step.
                for (child in faObject.children as List<FAObject<*>>) {
                    val jsonChild = jobject["children"].asJsonArray[count]
                    children.add(this.deserialize(jsonChild, type, jdc))
                    count++
                }
                faObject.children = children
            }
            // Replying to replies
            if (faObject.parentMessage != null)
                // The parent is re-parsed the same way, so nested replies recurse until a message
                // has no parent.
                faObject.parentMessage =
                    this.deserialize(jobject["parent_message"], type, jdc) as FAObject<Any>

        }
        return faObject
    }

}
