/*
 * Gson adapter that converts CourseModuleType to and from its string key. It writes the key, or
 * "unknown" for a null value, and reads a string back through fromKey.
 */
package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.elearning.CourseModuleType
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class CourseModuleTypeTypeAdapter : TypeAdapter<CourseModuleType>() {
    override fun write(out: JsonWriter?, value: CourseModuleType?) {
        out?.value(value?.key ?: "unknown")
    }

    /**
     * A JSON null is consumed with nextNull, and both it and any key fromKey cannot match become
     * UNKNOWN, so this never returns null.
     */
    override fun read(reader: JsonReader?): CourseModuleType {
        if (reader == null) {
            return CourseModuleType.UNKNOWN
        }

        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return CourseModuleType.UNKNOWN
        }

        val key = reader.nextString()
        return CourseModuleType.fromKey(key) ?: CourseModuleType.UNKNOWN
    }
}
