/*
 * Extends BaseResponse with a typed list and its paging, so list calls share one answer class.
 */
package com.dranotra.mobile.app.data.model.common;

import com.dranotra.mobile.app.data.model.timeline.Meta;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list answer: the items sit under "data" (some endpoints say "items"), the paging under
 * "meta". T must be fixed by a concrete type token for Gson to parse it.
 */
public class ArrayResponse<T> extends BaseResponse {

    /**
     * If a JSON object has both "data" and "items", Gson keeps whichever it reads last.
     */
    @SerializedName(value = "data", alternate = {"items"})
    List<T> data;

    @SerializedName("meta")
    Meta meta;

    /**
     * Null, not an empty list, when neither key is present.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * The same list as getData, for callers that name it after the "items" key.
     */
    public List<T> getItems() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }
}
