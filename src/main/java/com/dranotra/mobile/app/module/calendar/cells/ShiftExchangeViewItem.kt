/*
 * Fills a shift exchange calendar row from a CalendarEventViewModel: date, title, optional
 * location and functions, start and end times, color and top margin. Taps and long presses on the
 * background go to the ShiftExchangeEventActions passed in.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ShiftExchangeViewItemBinding
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel

class ShiftExchangeViewItem(val viewModel: CalendarEventViewModel, val actionsCalendar: ShiftExchangeEventActions) : CalendarEventViewItem(viewModel, R.layout.shift_exchange_view_item) {
	override fun bind(view: View) {
		val binding = DataBindingUtil.findBinding<ShiftExchangeViewItemBinding>(view) ?: ShiftExchangeViewItemBinding.bind(view)

		binding.apply {
			processDate(date, day)

			viewModel.title?.let {
				title.setText(it)
			}

			// A null or empty location hides its whole container instead of showing a blank line;
			// functions follows the same rule.
			if(viewModel.location.isNullOrEmpty()) {
				locationContainer.visibility = View.GONE
			} else {
				locationContainer.visibility = View.VISIBLE
				location.text = viewModel.location
			}

			if(viewModel.functions.isNullOrEmpty()) {
				functionContainer.visibility = View.GONE
			} else {
				functionContainer.visibility = View.VISIBLE
				functions.text = viewModel.functions
			}

			// startTime must be set before binding, because a null value throws here; a null
			// endTime hides the end time view.
			startTime.text = DateHelper.getFormattedTime(viewModel.startTime!!)
			val endTime = viewModel.endTime
			if (endTime != null) {
				binding.endTime.visibility = View.VISIBLE
				binding.endTime.text = DateHelper.getFormattedTime(endTime)
			} else {
				binding.endTime.visibility = View.GONE
			}
			// With strikethrough on, the flag is added to the existing paint flags; with it off,
			// the flags are reset to 0, which also clears a strike left by an earlier bind of a
			// reused view.
			startTime.paintFlags = if (viewModel.strikethroughDate)  startTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else 0
			binding.endTime.paintFlags = if (viewModel.strikethroughDate)  binding.endTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else 0

			// colorRes is a color resource; the resolved color tints both the title and the
			// indicator.
			val color = ContextCompat.getColor(view.context, viewModel.colorRes)
			title.setTextColor(color)
			indicator.backgroundTintList = ColorStateList.valueOf(color)
			(rootView.layoutParams as RecyclerView.LayoutParams).topMargin = ScreenUtils.dpToPx(viewModel.topMargin, view.context)
			// The margin set above casts the root's layout params to RecyclerView.LayoutParams, so
			// the root must be a direct RecyclerView child.
			rootView.invalidate()

			backgroundView.setOnClickListener {
				actionsCalendar.onEventTapped()
			}
			// Returning true consumes the long press, so a tap is not also reported.
			backgroundView.setOnLongClickListener {
				actionsCalendar.onEventLongPress()
				true
			}
		}
	}
}
