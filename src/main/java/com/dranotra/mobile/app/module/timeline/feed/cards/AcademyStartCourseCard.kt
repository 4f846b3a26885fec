/*
 * Shows one course as an onboarding timeline card: bind fills the course name, a progress line of
 * points and duration, and tints the capsule and button with the app colours from ColorUtil.
 * Tapping the next button passes the course id to the action callback given at construction.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.databinding.ItemOnboardingv2TrainingStartTimelinecardBinding

class AcademyStartCourseCard(
    val data: Course,
    val action: (String)->Unit
): OnboardingCardViewItem(
        data.id,
        R.layout.item_onboardingv2_training_start_timelinecard
) {
    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view when one exists, and only creates
        // a new one otherwise.
        val binding = DataBindingUtil.findBinding(view) as? ItemOnboardingv2TrainingStartTimelinecardBinding
                ?: ItemOnboardingv2TrainingStartTimelinecardBinding.bind(view)

        binding.categorieTitle.text = data.name

        binding.onboardingCapsuledShape.changeColor(ColorUtil.getMainColor())

        // For example, 3 of 10 points and a duration of 1 give "3/10 <points> • 1 <minute>"; every
        // other duration, including 0, uses the plural minutes string.
        binding.durationTextView.text = String.format("%s/%s %s • %s %s",
                *arrayOf(data.progress.currentPoints,
                        data.progress.maxPoints,
                        binding.durationTextView.context.getString(R.string.point_plural),
                        data.duration,
                        binding.durationTextView.context.getString(if (data.duration == 1) R.string.minute else R.string.minutes)))


        binding.nextButton.changeColor(ColorUtil.getButtonColor())
        binding.nextButton.setOnClickListener {
            action(data.id)
        }
    }
}
