/*
 * Adds a single success flag on top of BaseResponse for calls whose answer has no other content.
 */
package com.dranotra.mobile.app.data.model.common;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a call that only reports whether it worked; a missing key reads as false.
 */
public class SuccessResponse extends BaseResponse {

    @SerializedName("success")
    boolean success;

    public boolean getSuccess() {
        return success;
    }
}
