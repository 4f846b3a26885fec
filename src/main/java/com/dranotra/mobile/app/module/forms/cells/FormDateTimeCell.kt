/*
 * Renders one form question whose answer is a date, a time or both, and reports whether that
 * required answer is filled in. `bind` fills the title, description, answer text, icon and
 * timezone line from the constructor values, then calls `showError` to apply the stored error
 * flag. It routes taps to the two callbacks: `action` for the answer box and
 * `onTimeZoneChangeClicked` for the timezone line. `showError` can run before or after `bind`,
 * because the flag lives in a field and the view is only touched once a binding exists.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FormDateTimeCellBinding
import java.util.TimeZone

class FormDateTimeCell(
    val id: String,
    private val title: String?,
    private val description: String? = null,
    private var text: String?,
    private val isRequired: Boolean = false,
    private val isTimeCell: Boolean = false,
    private val isDateCell: Boolean = false,
    private var showError: Boolean = false,
    var timeZone: TimeZone,
    private val onTimeZoneChangeClicked: () -> Unit,
    private val action: () -> Unit,
) : RequiredViewItem(R.layout.form_date_time_cell) {

    /**
     * Set only in `bind`, so `showError` checks `isInitialized` before using it.
     */
    private lateinit var binding: FormDateTimeCellBinding

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and only creates one when none
        // exists.
        binding = DataBindingUtil.findBinding<FormDateTimeCellBinding>(view) ?: FormDateTimeCellBinding.bind(view)

        if (isRequired) {
            // Required questions get a red " *" after the title, and only the asterisk is colored.
            binding.questionTitle.text = buildSpannedString {
                append(title)
                color(ContextCompat.getColor(view.context, R.color.system_red)) {
                    append(" *")
                }
            }
        } else {
            binding.questionTitle.text = title
        }

        // A null or empty description hides the view entirely, so it takes no space.
        if (description.isNullOrEmpty().not()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // The clock icon is used only for a time-only cell: time without date, so both flags true
        // or both false give the calendar icon.
        binding.answerIcon.setImageResource(
            if (isTimeCell && isDateCell.not()) {
                R.drawable.ic_time
            } else {
                R.drawable.ic_calendar_outline
            }
        )

        // Entered text is shown dark and the icon tinted to match, while the placeholder branch
        // below uses light gray for both.
        if (text.isNullOrEmpty().not()) {
            binding.answerTextField.text = text
            binding.answerTextField.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.answerIcon.imageTintList = ContextCompat.getColorStateList(view.context, R.color.dark_gray_6)
        } else {
            // Date and time gives the combined placeholder, date alone the date one, and every
            // other case, including neither flag, the time placeholder.
            binding.answerTextField.text = view.context.getString(
                when {
                    isDateCell && isTimeCell -> R.string.form_detail_text_question_date_time_placeholder
                    isDateCell -> R.string.form_detail_text_question_date_placeholder
                    else -> R.string.form_detail_text_question_time_placeholder
                }
            )
            binding.answerTextField.setTextColor(ContextCompat.getColor(view.context, R.color.light_gray_3))
            binding.answerIcon.imageTintList = ContextCompat.getColorStateList(view.context, R.color.light_gray_3)
        }

        // Re-applies whatever error state was stored, so a flag set before the view existed shows
        // on the first bind.
        showError(showError)

        binding.answerContainer.setOnClickListener {
            action.invoke()
        }

        // The current zone id comes first, then a trailing space, then the change prompt, which is
        // underlined and colored.
        binding.questionTimezoneLabel.text = buildSpannedString {
            append(view.context.getString(R.string.form_timezone_label, timeZone.id) + " ")
            colorAndUnderline(ColorUtil.getButtonColor()) {
                append(view.context.getString(R.string.form_change_timezone_label))
            }
        }

        // The whole label is clickable, not just the underlined part.
        binding.questionTimezoneLabel.setOnClickListener {
            onTimeZoneChangeClicked.invoke()
        }
    }

    override fun isRequired(): Boolean {
        return isRequired
    }

    override fun isNotCompleted(): Boolean {
        // Only null counts as unanswered here.
        return text == null
    }

    override fun showError(showError: Boolean) {
        // The flag is stored before the early return, so a call made before `bind` is kept and
        // applied when `bind` runs.
        this.showError = showError

        if (!this::binding.isInitialized) {
            return
        }

        // Error state swaps to the translucent-border drawable tinted red, and the normal state
        // restores the plain drawable tinted light gray.
        if (showError) {
            binding.questionErrorLabel.visibility = View.VISIBLE
            binding.answerContainer.background = AppCompatResources.getDrawable(
                binding.answerContainer.context,
                R.drawable.rounded_corners_input_field_8_translucent_border
            )
            binding.answerContainer.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        binding.answerContainer.context,
                        R.color.system_red
                    )
                )
        } else {
            binding.questionErrorLabel.visibility = View.GONE
            binding.answerContainer.background = AppCompatResources.getDrawable(
                binding.answerContainer.context,
                R.drawable.rounded_corners_input_field_8
            )
            binding.answerContainer.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        binding.answerContainer.context,
                        R.color.light_gray
                    )
                )
        }
    }
}
