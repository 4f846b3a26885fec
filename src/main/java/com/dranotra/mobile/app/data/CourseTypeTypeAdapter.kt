/*
 * Gson adapter that converts CourseType to and from its string key. A null value is written as
 * "unknown".
 */
package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.elearning.CourseType
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class CourseTypeTypeAdapter : TypeAdapter<CourseType>() {

    override fun write(out: JsonWriter?, value: CourseType?) {
        out?.value(value?.key ?: "unknown")
    }

    /**
     * A JSON null is consumed, and it or an unmatched key falls back to UNKNOWN, so reads never
     * return null.
     */
    override fun read(reader: JsonReader?): CourseType {
        if (reader == null) {
            return CourseType.UNKNOWN
        }

        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return CourseType.UNKNOWN
        }

        val key = reader.nextString()
        return CourseType.fromKey(key) ?: CourseType.UNKNOWN
    }

}
