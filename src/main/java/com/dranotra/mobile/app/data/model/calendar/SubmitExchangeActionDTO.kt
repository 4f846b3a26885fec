/*
 * Body for an exchange action: the action string and an optional user id.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

data class SubmitExchangeActionDTO (
    @SerializedName("action") val action: String,
    @SerializedName("user_id") val userID: String?,
)
