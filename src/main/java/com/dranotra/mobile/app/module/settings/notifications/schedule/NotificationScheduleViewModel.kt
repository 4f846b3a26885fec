/*
 * Holds an editable, serializable copy of a user's weekly notification schedule and turns it back
 * into the data model. The constructor unpacks the model's per-day fields into seven day entries.
 * Each entry keeps a mode string ("off", "full" or "partial") and optional start and end times.
 * The screen changes entries through their methods, which clear the times whenever a day is set to
 * off or full. toNotificationScheduleDTO then folds the list back into a flat
 * NotificationSchedule. Turning the master flag off through enable(false) also switches off every
 * entry in schedules.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule

import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.NotificationSchedule
import java.io.Serializable

class NotificationScheduleViewModel(notificationSchedule: NotificationSchedule): Serializable {

    /**
     * Master on/off flag, changed from outside only through enable.
     */
    var enabled: Boolean = notificationSchedule.enabled
        private set
    /**
     * One entry per Day, Monday to Sunday. toNotificationScheduleDTO looks entries up by their
     * day, not their position. A day with no entry is written as off with null times, and if two
     * entries share a day the later one wins.
     */
    var schedules = mutableListOf(
        NotificationDayScheduleViewModel(Day.MONDAY, notificationSchedule.mondayEnabled, notificationSchedule.mondayStartTime, notificationSchedule.mondayEndTime),
        NotificationDayScheduleViewModel(Day.TUESDAY, notificationSchedule.tuesdayEnabled, notificationSchedule.tuesdayStartTime, notificationSchedule.tuesdayEndTime),
        NotificationDayScheduleViewModel(Day.WEDNESDAY, notificationSchedule.wednesdayEnabled, notificationSchedule.wednesdayStartTime, notificationSchedule.wednesdayEndTime),
        NotificationDayScheduleViewModel(Day.THURSDAY, notificationSchedule.thursdayEnabled, notificationSchedule.thursdayStartTime, notificationSchedule.thursdayEndTime),
        NotificationDayScheduleViewModel(Day.FRIDAY, notificationSchedule.fridayEnabled, notificationSchedule.fridayStartTime, notificationSchedule.fridayEndTime),
        NotificationDayScheduleViewModel(Day.SATURDAY, notificationSchedule.saturdayEnabled, notificationSchedule.saturdayStartTime, notificationSchedule.saturdayEndTime),
        NotificationDayScheduleViewModel(Day.SUNDAY, notificationSchedule.sundayEnabled, notificationSchedule.sundayStartTime, notificationSchedule.sundayEndTime)
    )

    /**
     * Each day carries the string resource for its label, which NotificationScheduleDayCell shows
     * as the row title.
     */
    enum class Day(@StringRes val textRes: Int) {
        MONDAY(R.string.monday_label),
        TUESDAY(R.string.tuesday_label),
        WEDNESDAY(R.string.wednesday_label),
        THURSDAY(R.string.thursday_label),
        FRIDAY(R.string.friday_label),
        SATURDAY(R.string.saturday_label),
        SUNDAY(R.string.sunday_label)
    }

    /**
     * Per-day state. enabled is the raw mode string carried to and from the model. The setters are
     * private, so changes go through the methods below, which set the mode and times together.
     */
    class NotificationDayScheduleViewModel(val day: Day, enabled: String, startTime: String?, endTime: String?): Serializable {

        var enabled = enabled
            private set
        var startTime = startTime
            private set
        var endTime = endTime
            private set

        /**
         * Any value other than "off" counts as enabled, including a string none of the methods
         * here set.
         */
        val isEnabled: Boolean
            get() = enabled != "off"
        val isAllDay: Boolean
            get() = enabled == "full"
        val isPartial: Boolean
            get() = enabled == "partial"

        /**
         * Changes only the mode. Existing times are kept, and they stay null until updateTimes is
         * called.
         */
        fun enablePartial() {
            enabled = "partial"
        }
        /**
         * Times are cleared so the day row shows its status text instead of a time range.
         */
        fun disableSchedule() {
            enabled = "off"
            startTime = null
            endTime = null
        }
        /**
         * As with off, the times are dropped because a full day has no range.
         */
        fun enableAllDay() {
            enabled = "full"
            startTime = null
            endTime = null
        }
        /**
         * Always switches the day to partial. A null argument falls back to a default, so
         * updateTimes(endTime = "18:00") gives "08:00" to "18:00". Times are stored as given, with
         * no parsing or ordering check.
         */
        fun updateTimes(startTime: String? = null, endTime: String? = null) {
            this.enabled = "partial"
            this.startTime = startTime?: "08:00"
            this.endTime = endTime?: "20:00"
        }

        @StringRes
        fun getEnabledStatusRes(): Int {
            // Maps the mode to its status text. Any other string yields 0.
            return when(enabled) {
                "partial" -> R.string.notifications_day_enabled_partial
                "off" -> R.string.notifications_day_enabled_off
                "full" -> R.string.notifications_day_enabled_full
                else -> 0
            }
        }

        /**
         * New entry with the same day, mode and times. Changing the copy through its methods
         * leaves this entry as it was.
         */
        fun copy(): NotificationDayScheduleViewModel {
            return NotificationDayScheduleViewModel(day, enabled, startTime, endTime)
        }
    }

    fun toNotificationScheduleDTO(): NotificationSchedule {

        // Every day starts as "off" with null times, so a day missing from schedules is sent as
        // off.
        var mondayEnabled = "off"
        var mondayStartTime: String? = null
        var mondayEndTime: String? = null
        var tuesdayEnabled = "off"
        var tuesdayStartTime: String? = null
        var tuesdayEndTime: String? = null
        var wednesdayEnabled = "off"
        var wednesdayStartTime: String? = null
        var wednesdayEndTime: String? = null
        var thursdayEnabled = "off"
        var thursdayStartTime: String? = null
        var thursdayEndTime: String? = null
        var fridayEnabled = "off"
        var fridayStartTime: String? = null
        var fridayEndTime: String? = null
        var saturdayEnabled = "off"
        var saturdayStartTime: String? = null
        var saturdayEndTime: String? = null
        var sundayEnabled = "off"
        var sundayStartTime: String? = null
        var sundayEndTime: String? = null

        // Each entry overwrites the three values for its own day.
        schedules.forEach {
                when(it.day) {
                    Day.MONDAY -> {
                        mondayEnabled = it.enabled
                        mondayStartTime = it.startTime
                        mondayEndTime = it.endTime
                    }
                    Day.TUESDAY -> {
                        tuesdayEnabled = it.enabled
                        tuesdayStartTime = it.startTime
                        tuesdayEndTime = it.endTime
                    }
                    Day.WEDNESDAY -> {
                        wednesdayEnabled = it.enabled
                        wednesdayStartTime = it.startTime
                        wednesdayEndTime = it.endTime
                    }
                    Day.THURSDAY -> {
                        thursdayEnabled = it.enabled
                        thursdayStartTime = it.startTime
                        thursdayEndTime = it.endTime
                    }
                    Day.FRIDAY -> {
                        fridayEnabled = it.enabled
                        fridayStartTime = it.startTime
                        fridayEndTime = it.endTime
                    }
                    Day.SATURDAY -> {
                        saturdayEnabled = it.enabled
                        saturdayStartTime = it.startTime
                        saturdayEndTime = it.endTime
                    }
                    Day.SUNDAY -> {
                        sundayEnabled = it.enabled
                        sundayStartTime = it.startTime
                        sundayEndTime = it.endTime
                    }
                }
            }

        // Arguments are positional, so their order must match the NotificationSchedule
        // constructor's parameter order. The master flag comes first, then the day values.
        return NotificationSchedule(
            enabled,
            mondayEnabled,
            mondayEndTime,
            mondayStartTime,
            tuesdayEnabled,
            tuesdayStartTime,
            tuesdayEndTime,
            wednesdayEnabled,
            wednesdayStartTime,
            wednesdayEndTime,
            thursdayEnabled,
            thursdayStartTime,
            thursdayEndTime,
            fridayEnabled,
            fridayStartTime,
            fridayEndTime,
            saturdayEnabled,
            saturdayStartTime,
            saturdayEndTime,
            sundayEnabled,
            sundayStartTime,
            sundayEndTime
        )
    }

    /**
     * Turning on leaves the day entries unchanged. Turning off sets every entry to off and clears
     * its times, so turning on again starts with all days off.
     */
    fun enable(shouldEnable: Boolean) {
        enabled = shouldEnable
        if (!shouldEnable) {
            for (it in schedules) {
                it.disableSchedule()
            }
        }
    }

}
