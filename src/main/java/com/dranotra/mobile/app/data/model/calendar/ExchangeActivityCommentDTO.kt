package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

/**
 * Request body of a comment on an exchange.
 */
data class ExchangeActivityCommentDTO(
    @SerializedName("message")
    val message: String
)
