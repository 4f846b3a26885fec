/*
 * Binds an extra timeline card that invites the user to take a survey, showing the title, the
 * number of questions, an optional deadline line and two buttons. The icon colors come from the
 * app's main color, and both buttons forward to the SurveyCardActions the card was built with.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.res.ColorStateList
import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.SurveyTimelineCardBinding

import java.util.Date

class SurveyTimelineCard(private val surveyTitle: String, private val noOfQuestions: Int, private val deadline: Date?, private val actions: SurveyCardActions) : ExtraCardViewItem(R.layout.survey_timeline_card) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<SurveyTimelineCardBinding>(view) ?: SurveyTimelineCardBinding.bind(view)

        // The background uses the main color at 10% alpha (0.1f) behind a foreground icon tinted
        // at full strength.
        binding.iconBackground.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedMainColorAlpha(0.1f))
        binding.iconForeground.imageTintList = ColorStateList.valueOf(ColorUtil.getMainColor())

        binding.title.text = surveyTitle
        // The string resource is a format pattern that takes noOfQuestions as its argument.
        binding.subText.text = String.format(view.context.getString(R.string.survey_no_of_questions), noOfQuestions)

        if (deadline != null) {
            binding.deadlineIndicator.visibility = View.VISIBLE
            binding.status.visibility = View.VISIBLE
            // The deadline text is computed against the current time at bind, so it reflects the
            // moment the row was last bound.
            binding.status.text = DeadlineDateHelper.getDeadlineFormattedDate(view.context, Date(), deadline)
        } else {
            binding.deadlineIndicator.visibility = View.GONE
            binding.status.visibility = View.GONE
        }

        binding.takeSurveyBtn.setOnClickListener {
            actions.startSurvey()
        }

        binding.remindLaterBtn.setOnClickListener {
            actions.postponeSurvey()
        }
    }

    interface SurveyCardActions {
        fun startSurvey()
        fun postponeSurvey()
    }
}
