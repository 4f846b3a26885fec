/*
 * Binds an onboarding card for one Course: its name, a capsule and a next button in theme colors,
 * and a line showing points and duration. The next button hands the course id to the action
 * lambda.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.databinding.ItemOnboardingv2TrainingStartTimelinecardBinding
import androidx.databinding.DataBindingUtil

class OnboardingStartCourseCard constructor(
    val data: Course,
    val action: (courseId: String) -> Unit
) : OnboardingCardViewItem(
    data.id,
    R.layout.item_onboardingv2_training_start_timelinecard
) {

    /**
     * An existing binding attached to the view is reused if present.
     */
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemOnboardingv2TrainingStartTimelinecardBinding>(view)
            ?: ItemOnboardingv2TrainingStartTimelinecardBinding.bind(view)

        binding.categorieTitle.text = data.name
        binding.onboardingCapsuledShape.changeColor(ColorUtil.getMainColor())

        // For example, 3 current and 10 max points with a duration of 1 gives "3/10", the
        // point_plural string, a bullet, "1" and the singular minute string. The points word is
        // always plural, and minutes are singular only when the duration is exactly 1.
        binding.durationTextView.text = String.format(
            "%s/%s %s • %s %s",
            data.progress.currentPoints,
            data.progress.maxPoints,
            binding.durationTextView.context.getString(R.string.point_plural),
            data.duration,
            binding.durationTextView.context.run {
                val durationInt = data.duration
                if (durationInt == 1) {
                    getString(R.string.minute)
                } else {
                    getString(R.string.minutes)
                }
            }
        )

        // Change button color
        binding.nextButton.changeColor(ColorUtil.getButtonColor())
        // The id is read from data when the tap happens.
        binding.nextButton.setOnClickListener { action(data.id) }
    }
}
