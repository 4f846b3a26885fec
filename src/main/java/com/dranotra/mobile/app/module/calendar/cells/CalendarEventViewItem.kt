/*
 * Base for calendar list rows built from a CalendarEventViewModel. Subclasses call processDate
 * from bind to fill a day-of-month and day-name column. Only rows whose view model sets
 * shouldShowDate show that column. Today's date is drawn in the main color with a medium font, and
 * other days use black and gray with a regular font.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel
import java.util.Date

/**
 * resourceId is passed on to ViewItem as the row's layout.
 */
abstract class CalendarEventViewItem(val data: CalendarEventViewModel, open val resourceId: Int) :
    ViewItem(resourceId) {

    fun processDate(dateTv: TextView, dayTv: TextView) {
        val context = dateTv.context
        // Rows without a date use INVISIBLE rather than GONE, so the column keeps its space.
        if (data.shouldShowDate) {
            dateTv.text = DateHelper.getFormattedDayOfTheMonth(context, data.date)
            dayTv.text = DateHelper.getFormattedDayName(context, data.date)
            dateTv.visibility = View.VISIBLE
            dayTv.visibility = View.VISIBLE

            // The date is compared with the current time on every bind, so a row's highlight
            // changes only when it is bound again.
            if (DateHelper.isSameDay(data.date, Date())) {
                dateTv.setTextColor(ColorUtil.getMainColor())
                dayTv.setTextColor(ColorUtil.getMainColor())
                // Both branches set color and typeface, so a recycled view never keeps the
                // previous row's styling.
                dateTv.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                dayTv.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            } else {
                dateTv.setTextColor(ContextCompat.getColor(context, R.color.fa_textcolor_black))
                dayTv.setTextColor(ContextCompat.getColor(context, R.color.gray))
                dateTv.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                dayTv.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            }
        } else {
            dateTv.visibility = View.INVISIBLE
            dayTv.visibility = View.INVISIBLE
        }
    }
}
