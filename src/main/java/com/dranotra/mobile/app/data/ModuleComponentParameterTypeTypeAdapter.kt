/*
 * Gson adapter that converts ModuleComponentParameterType to and from its string key. A null value
 * is written as "unknown".
 */
package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.elearning.ModuleComponentParameterType
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ModuleComponentParameterTypeTypeAdapter : TypeAdapter<ModuleComponentParameterType>() {
    override fun write(out: JsonWriter?, value: ModuleComponentParameterType?) {
        out?.value(value?.key ?: "unknown")
    }

    /**
     * Reading consumes a JSON null with nextNull. It maps that null, a null reader or any key
     * fromKey rejects to UNKNOWN, so callers always get a value.
     */
    override fun read(reader: JsonReader?): ModuleComponentParameterType {
        if (reader == null) {
            return ModuleComponentParameterType.UNKNOWN
        }

        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ModuleComponentParameterType.UNKNOWN
        }

        val key = reader.nextString()
        return ModuleComponentParameterType.fromKey(key) ?: ModuleComponentParameterType.UNKNOWN
    }
}
