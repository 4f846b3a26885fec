/*
 * Formats a deadline either as a distance from a given moment or as a plain date, both through
 * Android's DateUtils so the words follow the device language.
 */
package com.dranotra.mobile.app.data.util

import android.content.Context
import android.text.format.DateUtils

import java.util.Date

/**
 * Deadline labels for courses and surveys.
 */
object DeadlineDateHelper {

    /**
     * With remainingTime, the distance from now in days ("in 3 days", "2 days ago", "tomorrow");
     * otherwise the deadline's date, with the year only when it is not the current one.
     */
    fun getDeadlineFormattedDate(context: Context, now: Date, deadline: Date, remainingTime: Boolean = false): String =
        if (remainingTime) {
            // With DAY_IN_MILLIS as the smallest unit, the text is given in days, never in hours
            // or minutes.
            DateUtils.getRelativeTimeSpanString(deadline.time, now.time, DateUtils.DAY_IN_MILLIS).toString()
        } else {
            DateUtils.formatDateTime(context, deadline.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
        }
}
