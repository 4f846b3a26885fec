/*
 * Renders one free-text survey question: a title with a red asterisk when required, an optional
 * description, and an input field whose border shows error, focus or idle state. bind wires the
 * focus, touch, text and click listeners and keeps the field for isFocused and clearFocus. Focus
 * changes update hasFocus and showError before setupBorder redraws the border. Each edit writes
 * back into text, so a later bind restores the latest answer and isNotCompleted reads it.
 * showError may be called before bind; the flag is stored and applied when bind runs setupBorder.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.SurveyInputCellBinding
import com.dranotra.mobile.app.module.forms.cells.RequiredViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.maxLength

/**
 * text starts as the given answer and is overwritten by every edit, so it always holds the last
 * value typed into the bound field.
 */
class SurveyInputCell(
    private var title: String?,
    private var text: String?,
    private val hintRes: Int,
    private val actions: SurveyInputActions,
    private val inputType: Int = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
    private var multiLine: Boolean = true,
    private val description: String? = null,
    private val isRequired: Boolean = false,
    private var showError: Boolean = false
) : RequiredViewItem(R.layout.survey_input_cell) {

    /**
     * onFieldLostFocus is also called when the title or description is tapped, even if the field
     * never had focus.
     */
    interface SurveyInputActions {
        fun onTextChanged(text: String?)
        fun onFieldFocused()
        fun onFieldLostFocus()
    }

    companion object {
        private const val MAX_NO_OF_CHARACTERS = 10000
    }

    /**
     * Assigned only in bind; showError checks isInitialized before touching it.
     */
    private lateinit var binding: SurveyInputCellBinding
    private var hasFocus = false
    /**
     * Null until bind runs, so isFocused returns false and clearFocus does nothing before then.
     */
    private var inputField: EditText? = null
    fun isFocused() = inputField?.hasFocus() == true
    fun clearFocus() { inputField?.clearFocus() }

    override fun bind(view: View) {
        // Reuses a binding already attached to the view and only creates one when none exists.
        binding = DataBindingUtil.findBinding(view) ?: SurveyInputCellBinding.bind(view)

        // Only the appended " *" is coloured red: for title "Age" the span covers indices 3 to 5.
        // A null title is appended through SpannableStringBuilder's CharSequence handling.
        binding.questionTitle.text = if (isRequired) {
            val str = SpannableStringBuilder()
            str.append(this.title)
            val color = ContextCompat.getColor(view.context, R.color.system_red)
            val colorSpan = ForegroundColorSpan(color)
            val start = str.length
            str.append(" *")
            str.setSpan(colorSpan, start, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            SpannedString(str)
        } else {
            this.title
        }

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        binding.answerInputField.maxLength(MAX_NO_OF_CHARACTERS)

        (binding.answerInputField.getTag() as TextWatcher?)?.let { binding.answerInputField.removeTextChangedListener(it) }
        // The watcher from an earlier bind of this view was removed just above, so this setText
        // does not write into whichever cell bound the view before.
        binding.answerInputField.setText(text)

        // Hindra föräldern från att fånga upp touch-event i fältet
        binding.answerInputField.setOnTouchListener { v: View, _ ->
                v.parent.requestDisallowInterceptTouchEvent(true); false;
        }

        binding.answerInputField.setCursorColor(view.context, ColorUtil.getButtonColor())
        binding.answerInputField.inputType = inputType
        binding.answerInputField.hint = view.context.getString(hintRes)

        // Multi-line answers get up to 5 lines inside a fixed 126dp container; single-line answers
        // let the container wrap its content.
        if (multiLine) {
            binding.answerInputField.maxLines = 5
            binding.answerInputField.isSingleLine = false
            binding.answerContainer.layoutParams.height = ScreenUtils.dpToPx(126f, view.context)
        } else {
            binding.answerInputField.maxLines = 1
            binding.answerInputField.isSingleLine = true
            binding.answerContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Focus decides the error: gaining focus always clears it, while losing focus shows it
        // only for a required field left empty.
        binding.answerInputField.setOnFocusChangeListener { _, focused ->
            if (focused) {
                actions.onFieldFocused()
                hasFocus = true
            } else {
                actions.onFieldLostFocus()
                hasFocus = false
            }

            showError = !focused && isRequired && binding.answerInputField.text.isEmpty()

            setupBorder()
        }
        // Draws the initial border from the showError and hasFocus values this cell already holds.
        setupBorder()

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // A null Editable is ignored, so text is never reset to null by an edit.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    text = s.toString()
                    actions.onTextChanged(text)
                }
            }
        }
        binding.answerInputField.addTextChangedListener(textWatcher)
        // Kept in the view tag so the next bind can find and remove this watcher before calling
        // setText.
        binding.answerInputField.tag = textWatcher

        binding.answerContainer.setOnClickListener {
            binding.answerInputField.requestFocus()
        }

        binding.questionErrorLabel.setOnClickListener { binding.answerInputField.requestFocus() }
        // These taps only report lost focus and leave the field's actual focus unchanged.
        binding.questionTitle.setOnClickListener { actions.onFieldLostFocus() }
        binding.questionDescription.setOnClickListener { actions.onFieldLostFocus() }

        inputField = binding.answerInputField
    }

    /**
     * The error state wins over focus, and focus wins over idle; for example, a focused field with
     * showError set still shows the red border. Needs binding to be initialized.
     */
    fun setupBorder() {

        if (showError) {
            binding.questionErrorLabel.visibility = View.VISIBLE
            // The error state uses the translucent-border drawable and tints it red.
            binding.answerContainer.background = AppCompatResources.getDrawable(
                    binding.answerContainer.context, R.drawable.rounded_corners_input_field_8_translucent_border
            )
            binding.answerContainer.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                            binding.answerContainer.context, R.color.system_red
                    )
            )
        } else if (hasFocus) {
            binding.questionErrorLabel.visibility = View.GONE

            binding.answerContainer.background = AppCompatResources.getDrawable(
                    binding.answerContainer.context, R.drawable.rounded_corners_input_field_8
            )
            binding.answerContainer.backgroundTintList = ColorStateList.valueOf(
                    ColorUtil.getButtonColor()
            )
        } else {
            binding.questionErrorLabel.visibility = View.GONE

            binding.answerContainer.background = AppCompatResources.getDrawable(
                    binding.answerContainer.context, R.drawable.rounded_corners_input_field_8
            )
            binding.answerContainer.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                            binding.answerContainer.context, R.color.light_gray
                    )
            )
        }
    }

    override fun isRequired(): Boolean = isRequired

    /**
     * A null or empty answer counts as incomplete; whitespace alone counts as complete.
     */
    override fun isNotCompleted(): Boolean = text.isNullOrEmpty()

    /**
     * The flag is stored first, so a call made before bind still takes effect once bind draws the
     * border.
     */
    override fun showError(showError: Boolean) {
        this.showError = showError
        if (!this::binding.isInitialized) return
        setupBorder()
    }
}
