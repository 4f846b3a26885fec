/*
 * A calendar list row for one event. bind fills the shared date column through processDate, then
 * sets the name, start and end times, a status badge and an attendee preview, and sends background
 * taps to EventActions. The time text depends on the view model's flags. Full-day events show a
 * label and hide the end time. Multi-day events wrap the start in the time_until format and put
 * the end's day and month before its time.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.graphics.Paint
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventViewItemBinding
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel

class EventViewItem(val viewModel: CalendarEventViewModel, val actions: EventActions) :
    CalendarEventViewItem(viewModel, R.layout.event_view_item) {

    override fun bind(view: View) {
        val binding: EventViewItemBinding =
            DataBindingUtil.findBinding(view) ?: EventViewItemBinding.bind(view)
        processDate(binding.date, binding.day)
        binding.name.text = viewModel.name
        // Full-day rows never read startTime. Other rows need it to be non-null, because the !!
        // throws otherwise.
        if (viewModel.isFullDay) {
            binding.startTime.text = view.context.getString(R.string.full_day)
            binding.endTime.visibility = View.GONE
        } else {
            val startTime = viewModel.startTime!!
            val formattedStartTime = DateHelper.getFormattedTime(startTime)
            // The formatted start time fills the single placeholder of the time_until string.
            binding.startTime.text = if (viewModel.isMultiDay) {
                String.format(
                    view.context.getString(R.string.time_until),
                    formattedStartTime
                )
            } else {
                formattedStartTime
            }
            // The end time is hidden when it is absent, so a timed event can show only its start.
            if (viewModel.endTime != null) {
                val endTime = viewModel.endTime!!
                binding.endTime.visibility = View.VISIBLE
                val dayMonth = DateHelper.getFormattedDate(
                    endTime,
                    DateHelper.DATE_MONTH_SHORT_FORMAT
                )
                val formattedEndTime = DateHelper.getFormattedTime(endTime)
                // A multi-day end reads "<day month>, <time>" using DATE_MONTH_SHORT_FORMAT. A
                // single-day end shows the time only.
                binding.endTime.text = if (viewModel.isMultiDay) {
                    String.format("%s, %s", dayMonth, formattedEndTime)
                } else {
                    formattedEndTime
                }
            } else {
                binding.endTime.visibility = View.GONE
            }
        }
        // With strikethrough on, the flag is added to the existing paint flags. With it off, the
        // flags are set to 0, which clears every paint flag and not only strikethrough.
        binding.startTime.paintFlags =
            if (viewModel.strikethroughDate) binding.startTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else 0
        binding.endTime.paintFlags =
            if (viewModel.strikethroughDate) binding.endTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else 0

        // Canceled is checked first, so an event that is both canceled and going shows the
        // canceled badge.
        if (viewModel.isCanceled) {
            binding.statusContainer.visibility = View.VISIBLE
            binding.statusIcon.setImageResource(R.drawable.ic_cross_round_filled_2)
            binding.statusLabel.setText(R.string.canceled)
        } else if (viewModel.isGoing) {
            binding.statusContainer.visibility = View.VISIBLE
            binding.statusIcon.setImageResource(R.drawable.ic_checkmark_round_filled_2)
            binding.statusLabel.setText(R.string.going)
        } else {
            binding.statusContainer.visibility = View.GONE
        }

        val users = viewModel.users

        // The avatars come from each user's profileImageUrl, while the label's count comes from
        // usersCount rather than the list size.
        if (!users.isNullOrEmpty()) {
            binding.previewContainer.visibility = View.VISIBLE
            binding.usersPreview.setupProfiles(users.map { it.profileImageUrl }.toMutableList())
            binding.goingUsersLabel.text = view.context.getString(R.string.no_going_label, viewModel.usersCount)
        } else {
            binding.previewContainer.visibility = View.GONE
        }

        binding.backgroundView.setOnClickListener {
            actions.eventClicked()
        }
    }

}
