/*
 * Gson model of one activity entry on an exchange: its type, acting user and creation time, plus
 * an optional source comment and metadata when the JSON carries them.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

data class ExchangeActivity(
    @SerializedName("id")
    val id: String,

    @SerializedName("activity_type")
    val activity_type: ActivityType,

    @SerializedName("user")
    val user: User,

    @SerializedName("source")
    val source: ExchangeComment? = null,

    @SerializedName("meta_data")
    val metaData: ExchangeMetaData? = null,

    @SerializedName("created_at")
    val createdAt: Date
)
