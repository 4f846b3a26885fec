/*
 * Holds a user's weekly notification schedule as Gson maps it to and from JSON: one overall
 * boolean on/off flag, then for each of the seven days an enabled value kept as a string and
 * optional start and end times, also strings.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

/**
 * Gson matches fields by their SerializedName keys, not by order, so Monday listing its end time
 * before its start time does not change the JSON. The times stay raw strings, so any parsing or
 * format checking is left to the code that reads them.
 */
data class NotificationSchedule(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("monday_enabled") val mondayEnabled: String,
    @SerializedName("monday_end_time") val mondayEndTime: String?,
    @SerializedName("monday_start_time") val mondayStartTime: String?,
    @SerializedName("tuesday_enabled") val tuesdayEnabled: String,
    @SerializedName("tuesday_start_time") val tuesdayStartTime: String?,
    @SerializedName("tuesday_end_time") val tuesdayEndTime: String?,
    @SerializedName("wednesday_enabled") val wednesdayEnabled: String,
    @SerializedName("wednesday_start_time") val wednesdayStartTime: String?,
    @SerializedName("wednesday_end_time") val wednesdayEndTime: String?,
    @SerializedName("thursday_enabled") val thursdayEnabled: String,
    @SerializedName("thursday_start_time") val thursdayStartTime: String?,
    @SerializedName("thursday_end_time") val thursdayEndTime: String?,
    @SerializedName("friday_enabled") val fridayEnabled: String,
    @SerializedName("friday_start_time") val fridayStartTime: String?,
    @SerializedName("friday_end_time") val fridayEndTime: String?,
    @SerializedName("saturday_enabled") val saturdayEnabled: String,
    @SerializedName("saturday_start_time") val saturdayStartTime: String?,
    @SerializedName("saturday_end_time") val saturdayEndTime: String?,
    @SerializedName("sunday_enabled") val sundayEnabled: String,
    @SerializedName("sunday_start_time") val sundayStartTime: String?,
    @SerializedName("sunday_end_time") val sundayEndTime: String?
)
