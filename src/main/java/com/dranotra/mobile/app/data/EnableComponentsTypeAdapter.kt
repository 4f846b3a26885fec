/*
 * Gson adapter that converts EnabledComponents to and from its string key. A null value is written
 * as "unknown".
 */
package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class EnableComponentsTypeAdapter : TypeAdapter<EnabledComponents>() {
    override fun write(out: JsonWriter?, value: EnabledComponents?) {
        out?.value(value?.key ?: "unknown")
    }

    /**
     * The fallback here is OTHER, not UNKNOWN: a null reader, a JSON null or a key fromKey does
     * not match all return OTHER.
     */
    override fun read(reader: JsonReader?): EnabledComponents {
        if (reader == null) {
            return EnabledComponents.OTHER
        }

        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return EnabledComponents.OTHER
        }

        val key = reader.nextString()
        return EnabledComponents.fromKey(key) ?: EnabledComponents.OTHER
    }
}
