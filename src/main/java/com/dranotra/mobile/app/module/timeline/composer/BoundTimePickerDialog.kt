/*
 * A TimePickerDialog that checks every change against an optional lower bound and moves a time
 * below it up to the bound.
 */
package com.dranotra.mobile.app.module.timeline.composer

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker

/**
 * A time picker that can be bound to an earliest time: a time picked before it is moved up to it.
 */
class BoundTimePickerDialog(
    context: Context,
    themeResId: Int,
    listener: OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView) {

    /**
     * -1 means no bound, since every real hour is at least 0.
     */
    private var minHour = -1
    private var minMinute = -1

    /**
     * A minute of 60 stands for the next whole hour.
     */
    fun setMin(hour: Int, minute: Int) {
        minHour = hour + minute / 60
        minMinute = minute % 60
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        super.onTimeChanged(view, hourOfDay, minute)
        // With a bound of 9:30, picking 9:15 jumps to 9:30 and 10:00 stays; && binds before ||.
        if (hourOfDay < minHour || hourOfDay == minHour && minute < minMinute) {
            updateTime(minHour, minMinute)
        }
    }
}
