/*
 * Describes one work shift parsed by Gson: its date, start time and optional end time, week number
 * and optional break length. It links the shift to a network and function, and also carries
 * external network and function names as plain strings.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Implements Serializable so a shift can go through Java serialization. A non-null network or
 * function must then be serializable as well, or writing throws. Only exchangeId and network are
 * var, so they can be reassigned after parsing.
 */
data class Shift(
    @SerializedName("id") val id: String?,
    @SerializedName("date") val date: Date,
    @SerializedName("start_time") val startTime: Date,
    @SerializedName("end_time") val endTime: Date?,
    @SerializedName("week") val week: Int,
    @SerializedName("break_in_minutes") val breakInMinutes: Long?,
    @SerializedName("exchange_id") var exchangeId: String?,
    @SerializedName("team_id") val teamId: String?,

    @SerializedName("notes") val notes: String?,
    @SerializedName("network") var network: Network?,
    @SerializedName("function") val function: Function?,

    @SerializedName("external_network_name") val externalNetworkName: String?,
    @SerializedName("external_function_name") val externalFunctionName: String?
) : Serializable
