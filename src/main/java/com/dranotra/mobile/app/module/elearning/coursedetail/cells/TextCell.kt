/*
 * Renders the course summary cell: a title, a minutes-and-points subtext, an optional body and a
 * progress ring with its description. Every value is derived in bind from the constructor
 * arguments.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail.cells

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ElearningCourseDetailTextBinding
import com.dranotra.mobile.app.module.elearning.ElearningHelper

class TextCell(private val title: String,
               private val body: String,
               private val pointsCompleted: Int,
               private val points: Int,
               private val minutes: Int?,
               private val progress: Int) : ViewItem(R.layout.elearning_course_detail_text) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding(view) ?: ElearningCourseDetailTextBinding.bind(view)

        binding.title.text = title
        binding.subText.text = ElearningHelper.formatMinutesAndPoints(view.context, pointsCompleted, points, minutes)

        // A body that is empty or whitespace-only hides the body view instead of showing blank
        // text.
        if (body.isBlank()) {
            binding.body.visibility = View.GONE
        } else {
            binding.body.text = body
        }

        binding.progressDescription.text = view.context.getString(R.string.elearning_course_progress_description, progress)

        // The same progress value feeds both the description and the ring, and it is read as a
        // percentage, given the check for 100 below.
        binding.scoreProgress.progress = progress

        // Only exactly 100 turns the ring green; for example, 99 keeps the default tint.
        if (progress == 100) {
            val filledRingColor = ContextCompat.getColor(view.context, R.color.ot_green)
            binding.scoreProgress.progressTintList = ColorStateList.valueOf(filledRingColor)
        }
    }
}
