/*
 * Custom Gson adapter for TimelineV2 that first reads the object's plain fields, then parses its
 * payload into the type its DataType names. A JSON object with no "data" member is treated as a
 * Timeline whose payload is the whole object. Otherwise the "data" member is the payload.
 * created_at is then read again from the payload using an explicit pattern.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeserializerJson  implements JsonDeserializer<TimelineV2> {

    @Override
    public TimelineV2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement element = jsonObject;
        // A new Gson with no registered adapters reads the plain fields, so this call does not
        // re-enter this deserializer.
        TimelineV2 deserializeObj = new Gson().fromJson(json, typeOfT);
        if(jsonObject.get("data") == null) {
            // Without a "data" member the kind is forced to Timeline and the whole object is used
            // as the payload.
            deserializeObj.setDataType(DataType.Timeline);
        } else {
            element = jsonObject.get("data");
        }
        // When no data type is known, neither data nor createdAt is set here.
        if (deserializeObj.getDataType() != null) {
            deserializeObj.setData(new Gson().fromJson(element, deserializeObj.getDataType().getType()));
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                // created_at is read from the payload: the "data" member when present, otherwise
                // the top-level object.
                Date date = format.parse(element.getAsJsonObject().get("created_at").getAsString());
                deserializeObj.setCreatedAt(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deserializeObj;
    }

}
