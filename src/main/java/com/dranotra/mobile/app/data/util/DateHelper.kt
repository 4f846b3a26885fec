/*
 * Converts between server date strings, Date values and display text, and does the day, week and
 * birthday arithmetic the screens need. Parsing tries the ISO forms in turn and accepts one only
 * when it consumes the whole string. Formatting uses either SimpleDateFormat patterns in the
 * device locale or Android's DateUtils, which picks the device's own date style. The arithmetic
 * goes through the private helpers at the end, which build a new Calendar on each call and then
 * clear the time or step back to Monday, so calls share no mutable state.
 */
package com.dranotra.mobile.app.data.util

import android.content.Context
import android.text.format.DateUtils

import com.dranotra.mobile.app.module.timeline.feed.TimeBreakDown

import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date parsing and formatting for the whole app. Weeks follow ISO 8601: they start on Monday and
 * week 1 is the first week with at least four days in the new year. Everything is in the device's
 * time zone unless a name says UTC0.
 */
object DateHelper {

    /**
     * Patterns for SimpleDateFormat. Month and weekday names come out in the device language,
     * since getFormattedDate formats with Locale.getDefault().
     */
    const val DATE_FORMAT = "yyyy-MM-dd"
    const val DATE_FULL_LOCAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    const val DATE_MONTH_FORMAT = "d MMMM"
    const val DATE_MONTH_SHORT_FORMAT = "d MMM"
    const val DATE_MONTH_YEAR_FORMAT = "d MMMM yyyy"
    const val DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT = "d MMMM yyyy HH:mm"
    const val DAY_DATE_MONTH_FORMAT = "EEEE d MMMM"
    const val HOUR_MINUTE_FORMAT = "HH:mm"

    /**
     * Server forms, tried in this order: with milliseconds, without, and a bare date (read as local
     * midnight, so a birthday keeps its day). The offset may be "Z" or "+01:00".
     */
    private val ISO_FORMATS = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", DATE_FORMAT)

    private val DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1)

    @Throws(ParseException::class)
    fun getIsoFormattedDate(date: String): Date {
        // Order matters: "2024-03-05T14:30:00Z" fails the first form at the missing fraction and
        // matches the second, and a bare date reaches only the third.
        for (format in ISO_FORMATS) {
            // The whole text must match, so "2024-03-05 14:30" is refused rather than read as a date.
            val position = ParsePosition(0)
            // A new formatter is made for each attempt, as SimpleDateFormat keeps parse state.
            // Locale.US makes the pattern match the server's ASCII digits whatever the device
            // language.
            val parsed = SimpleDateFormat(format, Locale.US).parse(date, position)
            if (parsed != null && position.index == date.length) {
                return parsed
            }
        }
        // Reached only after every form has failed; the error offset is always 0, not the place
        // where parsing stopped.
        throw ParseException("Not an ISO date: $date", 0)
    }

    fun getFormattedDate(date: Date, dateFormat: String): String =
        SimpleDateFormat(dateFormat, Locale.getDefault()).format(date)

    fun getFormattedToday(): String = getFormattedDate(Date(), DATE_FORMAT)

    fun getFormattedTime(date: Date): String = getFormattedDate(date, HOUR_MINUTE_FORMAT)

    /**
     * Same pattern as getFormattedDate but written in UTC, so 00:30 in a UTC+1 zone formats as
     * 23:30 on the previous day.
     */
    fun getUTC0FormattedDate(date: Date, dateFormat: String): String =
        getTimeZonedFormattedDate(date, dateFormat, TimeZone.getTimeZone("UTC"))

    /**
     * Reads a date written in UTC; null when the text does not match the format.
     */
    fun getUTC0FormattedDate(value: String, dateFormat: String): Date? =
        getTimeZonedDate(value, dateFormat, TimeZone.getTimeZone("UTC"))

    fun getTimeZonedFormattedDate(date: Date, dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String =
        SimpleDateFormat(dateFormat, Locale.getDefault()).apply { this.timeZone = timeZone }.format(date)

    fun getTimeZonedDate(value: String, dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): Date? =
        try {
            // Unlike getIsoFormattedDate, parse(String) accepts text that only begins with a match
            // and ignores the rest.
            SimpleDateFormat(dateFormat, Locale.getDefault()).apply { this.timeZone = timeZone }.parse(value)
        } catch (e: ParseException) {
            null
        }

    fun getTimeZoneId(date: Date): String = TimeZone.getDefault().id

    fun getLongDocumentFormattedDate(date: Date): String = getFormattedDate(date, DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT)

    fun getShortDocumentFormattedDate(date: Date): String = getFormattedDate(date, "d MMM yyyy")

    /**
     * Weekday and time, for items of the last seven days: "Monday at 14:30", with the caller's word
     * for "at".
     */
    fun recentTimelineDateFormatter(date: Date, at: String): String =
        "${getFormattedDate(date, "EEEE")} $at ${getFormattedTime(date)}"

    /**
     * Day, month and time, for older items: "5 March at 14:30".
     */
    fun distantTimelineDateFormatter(date: Date, at: String): String =
        "${getFormattedDate(date, DATE_MONTH_FORMAT)} $at ${getFormattedTime(date)}"

    /**
     * Short date in the device's style; the year shows only when it is not the current one.
     */
    fun formatDate(context: Context, date: Date): String =
        DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)

    fun basicDateTimeFormat(context: Context, date: Date): String =
        DateUtils.formatDateTime(
            context, date.time,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_TIME
        )

    /**
     * When a status ends: the time alone today, otherwise weekday, date and time.
     */
    fun formatStatusDate(context: Context, date: Date): String {
        // Compared in the device's calendar with the current moment, so a status ending after
        // midnight shows its weekday and date.
        val flags = if (isSameDay(date, Date())) DateUtils.FORMAT_SHOW_TIME
        else DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_TIME
        return DateUtils.formatDateTime(context, date.time, flags)
    }

    /**
     * Start to end in one range ("Mon, 5 Mar, 14:00 – 16:00"); a full-day event shows dates only.
     */
    fun formatEventDate(context: Context, startDate: Date, endDate: Date?, isFullDayEvent: Boolean): String {
        var flags = DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL
        if (!isFullDayEvent) flags = flags or DateUtils.FORMAT_SHOW_TIME
        // A missing end falls back to the start, so the range collapses to one moment and shows a
        // single date.
        return DateUtils.formatDateRange(context, startDate.time, (endDate ?: startDate).time, flags)
    }

    /**
     * Month name only, such as "March"; the day and the year are left out.
     */
    fun getFormattedMonth(context: Context, date: Date): String =
        DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_NO_YEAR)

    fun getFormattedDayName(context: Context, date: Date): String =
        DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY)

    fun getFormattedDayOfTheMonth(context: Context, date: Date): String = getFormattedDate(date, "d")

    /**
     * Time elapsed since the given moment, in each unit as a fraction: 90 seconds ago gives 1.5
     * minutes and 0.025 hours.
     */
    fun convertFromEpochTime(time: Long): TimeBreakDown {
        // Float division keeps fractions; a time in the future gives negative values in every
        // unit.
        val secondsAgo = (System.currentTimeMillis() - time) / 1000f
        val minutesAgo = secondsAgo / 60
        val hoursAgo = minutesAgo / 60
        // Days are hours divided by 24, so 36 hours ago gives 1.5.
        return TimeBreakDown(secondsAgo, minutesAgo, hoursAgo, hoursAgo / 24)
    }

    /**
     * ISO week number of the date, as text: 30 December 2024 is in week "1" (of 2025).
     */
    fun getWeekNo(date: Date): String = isoCalendar(date).get(Calendar.WEEK_OF_YEAR).toString()

    /**
     * The year that the date's ISO week belongs to, so that getWeekNo and getYear name one week
     * together: 30 December 2024 gives 2025, 1 January 2021 (week 53) gives 2020.
     */
    fun getYear(date: Date): Int = isoCalendar(date).weekYear

    /**
     * False when date1 is null (there is no earlier day to compare with).
     */
    fun isSameDay(date1: Date?, date2: Date): Boolean {
        if (date1 == null) return false
        val calendar1 = calendar(date1)
        val calendar2 = calendar(date2)
        // YEAR and DAY_OF_YEAR together pick out the day and the times of day are ignored, so
        // 00:01 and 23:59 of one date are the same day.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Compares the calendar year, not the ISO week year that getYear returns, so 30 December 2024
     * and 1 January 2025 differ here.
     */
    fun isSameYear(date1: Date, date2: Date): Boolean =
        calendar(date1).get(Calendar.YEAR) == calendar(date2).get(Calendar.YEAR)

    /**
     * True when the date falls on today's day and month, whatever its year (a birthday).
     */
    fun isTodaysDayAndMonth(date: Date): Boolean {
        val day = calendar(date)
        val today = Calendar.getInstance()
        // A 29 February date matches only in leap years, as other years have no such day.
        return day.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
            day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
    }

    fun isTodayNoYear(date: Date): Boolean = isTodaysDayAndMonth(date)

    /**
     * Strictly before the current moment; a date equal to now is not in the past.
     */
    fun isDateInThePast(date: Date): Boolean = date.before(Date())

    /**
     * Whole 24-hour periods from date2 to date1, negative when date1 is earlier; a part day counts
     * as none.
     */
    fun getDaysDifference(date1: Date, date2: Date): Int = ((date1.time - date2.time) / DAY_IN_MILLIS).toInt()

    /**
     * Calendar days from date2 to date1, whatever the times: yesterday 23:59 to today 00:01 is one
     * day.
     */
    fun getCalendarDaysDifference(date1: Date, date2: Date): Int =
        Math.round((startOfDay(date1).timeInMillis - startOfDay(date2).timeInMillis).toDouble() / DAY_IN_MILLIS).toInt()

    /**
     * Weeks (starting on Monday) from date2's week to date1's week: a Sunday and the Monday after it
     * are one week apart, a Monday and the Sunday after it none.
     */
    fun getCalendarWeekDifference(date1: Date, date2: Date): Int =
        Math.round((startOfWeek(date1).timeInMillis - startOfWeek(date2).timeInMillis).toDouble() / (7 * DAY_IN_MILLIS)).toInt()

    /**
     * The next day on which the birthday falls, today included, at the current time of day.
     */
    fun getNextBirthday(dateOfBirth: Date): Date {
        val birthday = calendar(dateOfBirth)
        val next = Calendar.getInstance()
        // Both fields are set before the calendar recomputes. On 31 January, a 10 February
        // birthday therefore never passes through 31 February and never lands in March.
        next.set(Calendar.MONTH, birthday.get(Calendar.MONTH))
        next.set(Calendar.DAY_OF_MONTH, birthday.get(Calendar.DAY_OF_MONTH))
        // Compared by calendar day, so a birthday today stays in this year. On 10 March, a 5 March
        // birthday gives -5 and moves to next year, while a 10 March one gives 0 and stays.
        if (getCalendarDaysDifference(next.time, Date()) < 0) {
            next.add(Calendar.YEAR, 1)
        }
        return next.time
    }

    /**
     * Midnight of the given day and month in the current year moved by yearOffset; month counts
     * from 0.
     */
    fun getDate(day: Int, month: Int, yearOffset: Int): Date {
        val calendar = Calendar.getInstance()
        // The year is moved first; month and day are then set and resolved together when
        // startOfDay reads the time.
        calendar.add(Calendar.YEAR, yearOffset)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        // Example: getDate(5, 2, 1) called in 2024 gives 5 March 2025 00:00.
        return startOfDay(calendar.time).time
    }

    /**
     * The last second of today.
     */
    val endOfDayDate: Date
        get() = endOfDay(Calendar.getInstance()).time

    /**
     * The last second of this week's Sunday.
     */
    val endOfWeekDate: Date
        get() {
            // Monday of this week plus six days is Sunday, which is then moved to its last second.
            val calendar = startOfWeek(Date())
            calendar.add(Calendar.DAY_OF_YEAR, 6)
            return endOfDay(calendar).time
        }

    private fun calendar(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    /**
     * Calendar.getInstance alone uses the device locale's week rules, such as weeks starting on
     * Sunday in the US; these two settings give ISO weeks instead.
     */
    private fun isoCalendar(date: Date): Calendar = Calendar.getInstance().apply {
        firstDayOfWeek = Calendar.MONDAY
        minimalDaysInFirstWeek = 4
        time = date
    }

    /**
     * Builds on calendar(date), so the returned Calendar is new and the caller may change it
     * freely.
     */
    private fun startOfDay(date: Date): Calendar = calendar(date).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Calendar numbers Sunday 1 to Saturday 7, so (d + 5) % 7 steps Monday back 0 days, Wednesday
     * back 2 and Sunday back 6.
     */
    private fun startOfWeek(date: Date): Calendar = startOfDay(date).apply {
        // Steps back to Monday; Sunday is the seventh day of its week.
        add(Calendar.DAY_OF_YEAR, -((get(Calendar.DAY_OF_WEEK) + 5) % 7))
    }

    /**
     * Changes and returns the Calendar it is given rather than a copy; milliseconds are set to 0,
     * so the result is 23:59:59.000.
     */
    private fun endOfDay(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 0)
    }
}
