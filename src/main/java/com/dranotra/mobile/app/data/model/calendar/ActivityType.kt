/*
 * Gson maps each server string to its constant by the SerializedName on it, and a string not
 * listed reads as null rather than failing.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

/**
 * What happened in one entry of an exchange's activity feed, read from "activity_type" in the
 * server's activity vocabulary (the exchange_* types of Notification).
 */
enum class ActivityType {
    @SerializedName("exchange_created") CREATED,
    @SerializedName("exchange_accepted") ACCEPTED,
    @SerializedName("exchange_approved") APPROVED,
    @SerializedName("exchange_declined") DECLINED,
    @SerializedName("exchange_rejected") REJECTED,
    @SerializedName("exchange_comment_created") COMMENT
}
