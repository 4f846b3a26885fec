/*
 * Common envelope of API replies, a message string and a list of errors, which subclasses extend
 * with their payload.
 */
package com.dranotra.mobile.app.data.model.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BaseResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("errors")
    public ArrayList<Error> errors;
}
