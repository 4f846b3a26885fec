/*
 * Renders one survey row in a list: the bind step reuses or creates the data binding for the row
 * view, wires the click to the supplied action, tints the icons with the main colour, and fills in
 * the title and question count. It then picks one of four display states from the completed,
 * expired and deadline values, and sets the status text and the visibility of the play, tick and
 * deadline indicators to match.
 */
package com.dranotra.mobile.app.module.surveys.list.cells

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.SurveyRowItemCellBinding

import java.util.Date

class SurveyRowItemCell(
        val id: String,
        private val title: String,
        private val noOfQuestions: Int,
        private val completed: Boolean,
        private val expired: Boolean,
        private val deadline: Date?,
        val action: () -> Unit
) : ViewItem(R.layout.survey_row_item_cell) {

    override fun bind(view: View) {
        // Reuses a binding already attached to the view and creates one only when there is none,
        // so binding the same view again does not bind it twice.
        val binding = DataBindingUtil.findBinding<SurveyRowItemCellBinding>(view) ?: SurveyRowItemCellBinding.bind(view)
        binding.rootView.setOnClickListener { action() }

        binding.iconBackground.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedMainColorAlpha(0.1f))
        binding.iconForeground.imageTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
        binding.indicatorPlay.imageTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
        binding.title.text = title
        // The question count fills the format argument of the string resource, so a survey with 5
        // questions passes 5 into that template.
        binding.subText.text = String.format(view.context.getString(R.string.survey_no_of_questions), noOfQuestions)

        // Completed is checked before expired, so a survey flagged both completed and expired
        // shows the completed state; every branch sets all four visibilities so nothing from an
        // earlier bind of the same view carries over.
        if (completed) {
            binding.indicatorPlay.visibility = View.GONE
            binding.indicatorTick.visibility = View.VISIBLE
            binding.deadlineIndicator.visibility = View.GONE
            binding.status.visibility = View.VISIBLE

            binding.status.setTextColor(ContextCompat.getColor(view.context, R.color.ot_green))
            binding.status.text = view.context.getString(R.string.survey_completed)
        } else if (expired) {
            binding.indicatorPlay.visibility = View.GONE
            binding.indicatorTick.visibility = View.GONE
            binding.deadlineIndicator.visibility = View.GONE
            binding.status.visibility = View.VISIBLE

            binding.status.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
            binding.status.text = view.context.getString(R.string.survey_expired)
        } else {
            // Only an open survey can show a deadline; a null deadline hides both the status text
            // and the deadline indicator and leaves just the play icon.
            if (deadline != null) {
                binding.indicatorPlay.visibility = View.VISIBLE
                binding.indicatorTick.visibility = View.GONE
                binding.deadlineIndicator.visibility = View.VISIBLE
                binding.status.visibility = View.VISIBLE

                binding.status.setTextColor(ContextCompat.getColor(view.context, R.color.ot_red))
                // The deadline text is built against the current time at the moment of binding, so
                // it stays as computed until the row is bound again.
                binding.status.text = DeadlineDateHelper.getDeadlineFormattedDate(view.context, Date(), deadline, true)
            } else {
                binding.indicatorPlay.visibility = View.VISIBLE
                binding.indicatorTick.visibility = View.GONE
                binding.deadlineIndicator.visibility = View.GONE
                binding.status.visibility = View.GONE
            }
        }
    }
}
