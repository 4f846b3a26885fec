/*
 * Shows one survey rating question as a stepped slider from 1 to stepCount. It can add a
 * description, edge and center labels, and a red asterisk when the question is required. Until the
 * user first drags, the slider shows a placeholder, a hidden indicator and a gray track, and
 * didNotSeek stays true, which is what isNotCompleted reports. Releasing the thumb stores the
 * progress in value and passes it to action, so a later bind restores it. The showError flag is
 * always saved but is applied to the views only once a binding exists.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SurveyQuestionSliderBinding
import com.dranotra.mobile.app.module.forms.cells.RequiredViewItem
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class SurveyQuestionSlider(
    private val questionTitle: String,
    private val questionDescription: String? = null,
    private val leftLabel: String?,
    private val centerLabel: String?,
    private val rightLabel: String?,
    private val stepCount: Int,
    private var value: Int? = null,
    private val isRequired: Boolean = false,
    private var showError: Boolean = false,
    private val action: (Int) -> Unit,
) : RequiredViewItem(R.layout.survey_question_slider) {
    private lateinit var binding: SurveyQuestionSliderBinding

    private var didNotSeek = value == null // Required to prevent stuff to change when first seeked, but later not

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: SurveyQuestionSliderBinding.bind(view)

        // Update question title and description
        binding.questionTitle.text = if (isRequired) {
            // The span starts at the length before the suffix and ends at the length after it. For
            // a title of "Age" that is 3 to 5, which colors only " *".
            SpannableStringBuilder().run {
                append(questionTitle)
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red)),
                    length,
                    append(" *").length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                SpannedString(this)
            }
        } else {
            questionTitle
        }

        if (!questionDescription.isNullOrEmpty()) {
            binding.questionDescription.text = questionDescription
            binding.questionDescription.visibility = View.VISIBLE
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // Set labels
        if (leftLabel == null && centerLabel == null && rightLabel == null) {
            binding.labelContainer.visibility = View.GONE
        } else {
            binding.labelContainer.visibility = View.VISIBLE

            binding.leftLabel.text = leftLabel
            binding.centerLabel.text = centerLabel
            binding.rightLabel.text = rightLabel
        }

        // Setup step slider
        binding.slider.tickCount = stepCount
        binding.slider.min = 1f
        binding.slider.max = stepCount.toFloat()
        binding.slider.indicatorColor(ColorUtil.getButtonColor())

        // Set selected values and update UI
        if (value == null) {
            binding.placeholderLabel.visibility = View.VISIBLE
            binding.slider.showIndicator(false)
            binding.slider.trackProgressColor(ContextCompat.getColor(view.context, R.color.light_gray_6))
            // With no answer the thumb sits midway; for example, stepCount 5 gives 2.5 within
            // 1..5. No value is reported until the user moves the thumb.
            binding.slider.setProgress(stepCount / 2f)
        } else {
            // A restored answer counts as already seeked, so the placeholder state and the
            // required check are both skipped.
            didNotSeek = false

            binding.placeholderLabel.visibility = View.GONE
            binding.slider.showIndicator(true)
            binding.slider.trackProgressColor(ColorUtil.getButtonColor())
            binding.slider.setProgress(value!!.toFloat())
        }

        // Handle step changes
        binding.slider.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                // Clearing the error first matters. showError(false) paints the track gray while
                // didNotSeek is still true, and the block below then recolors it for the first
                // seek.
                if (showError) {
                    showError(false)
                }

                if (didNotSeek) {
                    binding.slider.showIndicator(true)
                    binding.placeholderLabel.visibility = View.GONE

                    binding.slider.trackProgressColor(ColorUtil.getButtonColor())

                    didNotSeek = false
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) = Unit

            // Only the released position is stored and reported, so action fires once per drag
            // rather than once per step.
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                if (seekBar != null) {
                    value = seekBar.progress
                    action(seekBar.progress)
                }
            }
        })

        // Reapplies the saved error flag, including a flag set while no view was bound.
        showError(showError)
    }

    override fun isRequired() = isRequired

    /**
     * Stays true until this instance sees its first drag or starts with a non-null value. A drag
     * counts even before the thumb is released.
     */
    override fun isNotCompleted() = didNotSeek

    override fun showError(showError: Boolean) {
        this.showError = showError

        if (!::binding.isInitialized) {
            return
        }

        if (showError) {
            binding.slider.setThumbDrawable(ContextCompat.getDrawable(binding.slider.context, R.drawable.ic_slider_thumb_error))
            binding.slider.trackBackgroundColor(ContextCompat.getColor(binding.slider.context, R.color.system_red_10))
            binding.slider.indicatorColor(ContextCompat.getColor(binding.slider.context, R.color.system_red_10))
            binding.slider.trackProgressColor(ContextCompat.getColor(binding.slider.context, R.color.system_red_10))

            binding.placeholderLabel.setTextColor(ContextCompat.getColor(binding.placeholderLabel.context, R.color.system_red))

            binding.questionErrorLabel.visibility = View.VISIBLE
        } else {
            binding.slider.setThumbDrawable(ContextCompat.getDrawable(binding.slider.context, R.drawable.ic_slider_thumb))
            binding.slider.trackBackgroundColor(ContextCompat.getColor(binding.slider.context, R.color.light_gray_6))
            binding.slider.indicatorColor(ColorUtil.getButtonColor())
            // An untouched slider keeps its gray track when the error clears, which matches its
            // placeholder look.
            binding.slider.trackProgressColor(if (didNotSeek) {
                ContextCompat.getColor(binding.slider.context, R.color.light_gray_6)
            } else {
                ColorUtil.getButtonColor()
            })

            binding.placeholderLabel.setTextColor(ContextCompat.getColor(binding.placeholderLabel.context, R.color.light_gray))

            binding.questionErrorLabel.visibility = View.GONE
        }
    }
}
