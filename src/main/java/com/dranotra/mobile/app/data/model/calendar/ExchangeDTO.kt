/*
 * Request body for an exchange, written out by Gson from private constructor fields; the class has
 * no getters, so its values are reachable only through serialization.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.common.util.SerializeNull
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only endTime is marked SerializeNull.
 */
class ExchangeDTO(
    @SerializedName("date") private val date: String,
    @SerializedName("start_time") private val startTime: Date,
    @SerializedName("end_time") @SerializeNull private val endTime: Date?,
    @SerializedName("type") private val type: String,
    @SerializedName("values") private val values: List<String>,
    @SerializedName("description") private val description: String?,
    @SerializedName("shift_id") private val shiftId: String?
)
