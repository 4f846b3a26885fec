/*
 * Gson model of a comment on an exchange, holding its text, author and creation time;
 * ExchangeActivity uses it as its optional source.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

data class ExchangeComment(
    @SerializedName("id")
    val id: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("created_at")
    val createdAt: Date,

    @SerializedName("user")
    val user: User
)
