/*
 * Carries one timeline item from JSON parsing to the deserializer. Gson sets only the type, and
 * the deserializer then adds the payload and the creation time through the setters.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A timeline item as DeserializerJson reads it: Gson reads the type, and the deserializer fills
 * data (parsed into the type's class) and createdAt itself, so Gson skips those two.
 */
public class TimelineV2 {

    @SerializedName("type")
    private DataType dataType;

    private transient Object data;

    private transient Date createdAt;

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
