/*
 * Holds the metadata for one schedule file, as Gson maps it from JSON. It links a file name and
 * path to a network and organisation, an optional team and function, and a numbered week with its
 * start and end dates.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only teamId and functionId are declared nullable. How the Date fields parse depends on the date
 * format the Gson instance is configured with.
 */
data class Schedule (
    @SerializedName("id") val id: String,
    @SerializedName("team_id") val teamId: String?,
    @SerializedName("function_id") val functionId: String?,
    @SerializedName("network_id") val networkId: String,
    @SerializedName("organisation_id") val organizationId: String,
    @SerializedName("file_name") val fileName: String,
    @SerializedName("path") val path: String,
    @SerializedName("week") val week: Int,
    @SerializedName("week_start") val weekStart: Date,
    @SerializedName("week_end") val weekEnd: Date,

    @SerializedName("created_at") val createdAt: Date,
    @SerializedName("created_by") val createdBy: String
)
