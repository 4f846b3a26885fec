/*
 * Request body carrying a review action string and the user id it applies to.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

data class ExchangeTakeoverReviewDTO(
    @SerializedName("action")
    val action: String,

    @SerializedName("user_id")
    val userId: String
)
