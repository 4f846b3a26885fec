/*
 * Fills a date-and-time row in an event details list: the start date on one line and a
 * start-to-end time range on another. bind reuses a binding already attached to the view or
 * creates one, then shows exactly one of two dividers according to fullDivider.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventDetailsDateTimeCellBinding
import java.util.Date

class BasicDateTimeCell(
        private val startDate: Date,
        private val endDate: Date?,
        private val fullDivider: Boolean = false
): EventDetailsCell(R.layout.event_details_date_time_cell) {

    override fun bind(view: View) {
        // A recycled view already carries its binding, so it is looked up first and only created
        // when missing.
        var binding = DataBindingUtil.findBinding<EventDetailsDateTimeCellBinding>(view)
        if (binding == null) {
            binding = EventDetailsDateTimeCellBinding.bind(view)
        }
        binding?.let {
            if (fullDivider) {
                it.dividerWithMargin.visibility = View.GONE
                it.dividerFull.visibility = View.VISIBLE
            } else {
                it.dividerWithMargin.visibility = View.VISIBLE
                it.dividerFull.visibility = View.GONE
            }
            val date = DateHelper.getFormattedDate(startDate, "EEEE, dd MMMM")
            val endFormattedDate = endDate?.let {
                DateHelper.getFormattedTime(it)
            } ?: view.context.getString(R.string.flexchange_form_no_end_time)
            val time = String.format("%s - %s", DateHelper.getFormattedTime(startDate), endFormattedDate)
            it.descriptionDate.text = date
            it.descriptionTime.text = time
        }
    }
}
