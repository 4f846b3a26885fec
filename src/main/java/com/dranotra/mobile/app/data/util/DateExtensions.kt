/*
 * Shifts a date by a count of one calendar unit. Each public function names its Calendar field and
 * hands off to add, which works on a fresh Calendar.
 */
package com.dranotra.mobile.app.data.util

import java.util.Calendar
import java.util.Date

/**
 * Date arithmetic in the device's calendar; each returns a new Date and leaves its input as it is.
 * A negative amount goes back in time.
 */
fun Date.addSeconds(seconds: Int): Date = add(this, Calendar.SECOND, seconds)

fun addMinutes(date: Date, minutes: Int): Date = add(date, Calendar.MINUTE, minutes)

fun addHours(date: Date, hours: Int): Date = add(date, Calendar.HOUR_OF_DAY, hours)

fun addDays(date: Date, days: Int): Date = add(date, Calendar.DAY_OF_YEAR, days)

fun addMonths(date: Date, months: Int): Date = add(date, Calendar.MONTH, months)

/**
 * Calendar.add keeps the day valid: one month after 31 January gives the last day of February.
 */
private fun add(date: Date, field: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = date
    calendar.add(field, amount)
    return calendar.time
}
