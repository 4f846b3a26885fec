/*
 * Response envelope with one payload of type T under "data"; Gson needs the full generic type to
 * fill it.
 */
package com.dranotra.mobile.app.data.model.common;

import com.google.gson.annotations.SerializedName;

public class SingleResponse<T> extends BaseResponse {

    @SerializedName("data")
    T data;

    public T getData() {
        return data;
    }
}
