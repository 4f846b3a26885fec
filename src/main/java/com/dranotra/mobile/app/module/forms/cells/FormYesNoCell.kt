/*
 * Shows a two-option form question whose answer is true, false or unset, and reports its
 * completion through the required-item contract. bind sets the title, description and labels,
 * wires the tap handlers, then reapplies the stored error and selection state. Tapping the
 * selected option clears the answer, and tapping the other option selects it. Each change goes
 * through selectItem for the visuals, showError for the error styling, and action to hand the new
 * value to the caller.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.FormYesNoCellBinding

class FormYesNoCell(
        private val questionTitle : String,
        private val questionDescription: String? = null,
        private var selectedAnswerValue: Boolean?,
        private val labelTrue: String,
        private val labelFalse: String,
        private val isRequired: Boolean = false,
        private var showError: Boolean = false,
        private val action: (isChecked : Boolean?) -> Unit
) : RequiredViewItem(R.layout.form_yes_no_cell){

    /**
     * Set on each bind. showError checks it, so calls made before the first bind only record the
     * flag.
     */
    private lateinit var binding: FormYesNoCellBinding

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding<FormYesNoCellBinding>(view) ?: FormYesNoCellBinding.bind(view)

        // Required questions get a red " *" suffix, and the span covers just those two characters.
        // For example, "Age" becomes "Age *", with indices 3 to 5 colored.
        val questionTitle: CharSequence = if (isRequired) {
            val builder = SpannableStringBuilder()
            builder.append(this.questionTitle)
            val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red))
            val start = builder.length
            builder.append(" *")
            builder.setSpan(foregroundSpan, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            SpannedString(builder)
        } else {
            this.questionTitle
        }
        binding.questionTitle.text = questionTitle

        if (!questionDescription.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = questionDescription
        } else {
            binding.questionDescription.visibility = View.GONE
        }
        binding.optionYesTitle.text = labelTrue
        binding.optionNoTitle.text = labelFalse

        binding.optionYes.setOnClickListener {
            // A second tap on the selected option clears the answer. A required question then
            // shows its error before action receives null.
            if (selectedAnswerValue == true) {
                selectItem(null)
                if (isRequired) {
                    showError(true)
                }
                action.invoke(null)
            } else {
                // The error is cleared before selectItem because showError restyles both buttons
                // and then reapplies the old selectedAnswerValue. Running it afterwards would undo
                // the new choice.
                showError(false)
                selectItem(true)
                action.invoke(true)
            }
        }
        binding.optionNo.setOnClickListener {
            if (selectedAnswerValue == false) {
                selectItem(null)
                if (isRequired) {
                    showError(true)
                }
                action.invoke(null)
            } else {
                showError(false)
                selectItem(false)
                action.invoke(false)
            }
        }

        // Error styling runs first because setViewError resets both buttons to the plain or error
        // background.
        showError(showError)
        // With no stored answer, neither button is highlighted here.
        selectedAnswerValue?.let { selectItem(it) }
    }

    /**
     * Stores the answer and restyles both buttons so one looks selected, or neither does for null.
     * It does not call action.
     */
    fun selectItem(selectedAnswer: Boolean?) {
        selectedAnswerValue = selectedAnswer
        if (selectedAnswer == true) {
            setViewSelected(binding.optionYes, binding.optionYesTitle, true)
            setViewSelected(binding.optionNo, binding.optionNoTitle, false)
        } else if (selectedAnswer == false) {
            setViewSelected(binding.optionYes, binding.optionYesTitle, false)
            setViewSelected(binding.optionNo, binding.optionNoTitle, true)
        } else if (selectedAnswer == null) {
            setViewSelected(binding.optionYes, binding.optionYesTitle, false)
            setViewSelected(binding.optionNo, binding.optionNoTitle, false)
        }
    }

    override fun isRequired(): Boolean {
        return isRequired
    }

    /**
     * Completion only means some value was chosen, so false counts as answered.
     */
    override fun isNotCompleted(): Boolean {
        return selectedAnswerValue == null
    }

    /**
     * The flag is recorded even before bind, so the next bind reapplies it.
     */
    override fun showError(showError: Boolean) {
        this.showError = showError
        if (!this::binding.isInitialized) {
            return
        }
        binding.questionErrorLabel.visibility = if (showError) View.VISIBLE else View.GONE
        setViewError(binding.optionYes, binding.optionYesTitle, showError)
        setViewError(binding.optionNo, binding.optionNoTitle, showError)
        // setViewError replaced both backgrounds, so the stored selection is restyled on top. With
        // no selection, both buttons keep the error or plain look.
        selectedAnswerValue?.let { selectItem(it) }
    }

    /**
     * A selected button gets the app button color for its text and stroke, plus a 10% alpha fill.
     * An unselected button gets dark gray text. The bottom margin under the text is 0 when
     * selected and 3dp otherwise.
     */
    private fun setViewSelected(container: ViewGroup, buttonText: TextView, selected: Boolean) {
        //color
        buttonText.setTextColor(if (selected) {
            ColorUtil.getButtonColor()
        } else {
            ContextCompat.getColor(buttonText.context, R.color.darkGray)
        })

        //backgrounds
        container.background = ContextCompat.getDrawable(container.context,
                if (selected) R.drawable.quiz_btn_bg_selected else R.drawable.quiz_btn_bg)
        if (selected) {
            // The cast requires quiz_btn_bg_selected to be a GradientDrawable. Its stroke width
            // and fill are then set at runtime from the button color.
            val background = container.background as GradientDrawable
            background.setStroke(container.resources.getDimensionPixelSize(R.dimen.quiz_button_stroke_width), ColorUtil.getButtonColor())
            background.setColor(ColorUtil.getBindedButtonColorAlpha(0.1f))
        }

        //bottom margin
        val layoutParams = buttonText.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0,
                if (selected) 0 else ScreenUtils.dpToPx(3f, container.context))

        buttonText.invalidate()
        container.invalidate()
    }

    /**
     * Error styling always resets the margin to 3dp and drops any selected look, so callers
     * reapply the selection afterwards.
     */
    private fun setViewError(container: ViewGroup, buttonText: TextView, error: Boolean) {
        //color
        buttonText.setTextColor(ContextCompat.getColor(buttonText.context, if (error) R.color.system_red else R.color.darkGray))

        //backgrounds
        container.background = ContextCompat.getDrawable(container.context,
                if (error) R.drawable.quiz_btn_bg_error else R.drawable.quiz_btn_bg)

        //bottom margin
        val layoutParams = buttonText.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(3f, container.context))

        buttonText.invalidate()
        container.invalidate()
    }
}
