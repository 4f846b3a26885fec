/*
 * Renders one dropdown question and reports whether its required answer is filled in. `bind` fills
 * the title, description and the selected items, or a placeholder when there are none, then
 * applies the stored error flag through `showError`. A tap on the answer box goes to `action`. The
 * selection text is fixed at construction, so a changed answer needs a new cell.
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
import com.dranotra.mobile.app.databinding.FormDropdownCellBinding

class FormDropdownCell(
    val id: String,
    private val title: String?,
    private val description: String? = null,
    private val selectedItems: String?,
    private val isRequired: Boolean = false,
    private var showError: Boolean = false,
    private val action: () -> Unit,
) : RequiredViewItem(R.layout.form_dropdown_cell) {

    /**
     * Assigned only in `bind`, which is why `showError` guards on `isInitialized`.
     */
    private lateinit var binding: FormDropdownCellBinding

    override fun bind(view: View) {
        // Prefers the binding already tied to a recycled view over binding it again.
        binding = DataBindingUtil.findBinding<FormDropdownCellBinding>(view) ?: FormDropdownCellBinding.bind(view)

        // The red " *" marks a required question, and the title text itself keeps its default
        // color.
        if (isRequired) {
            binding.questionTitle.text = buildSpannedString {
                append(title)
                color(ContextCompat.getColor(view.context, R.color.system_red)) {
                    append(" *")
                }
            }
        } else {
            binding.questionTitle.text = title
        }

        // Null or empty hides the description with GONE.
        if (description.isNullOrEmpty().not()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // A non-empty selection is shown in dark text. Otherwise the dropdown placeholder appears
        // in light gray.
        if (selectedItems.isNullOrEmpty().not()) {
            binding.answerTextField.text = selectedItems
            binding.answerTextField.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
        } else {
            binding.answerTextField.text = view.context.getString(R.string.form_detail_text_question_dropdown_placeholder)
            binding.answerTextField.setTextColor(ContextCompat.getColor(view.context, R.color.light_gray_3))
        }

        // Applies the flag held in the field, so an error set before binding appears now.
        showError(showError)

        binding.answerContainer.setOnClickListener {
            action.invoke()
        }
    }

    override fun isRequired(): Boolean {
        return isRequired
    }

    override fun isNotCompleted(): Boolean {
        // Null or an empty selection counts as not completed, matching the placeholder shown in bind.
        return selectedItems.isNullOrEmpty()
    }

    override fun showError(showError: Boolean) {
        // Stored before checking the binding, so a call made before `bind` is not lost.
        this.showError = showError

        if (!this::binding.isInitialized) {
            return
        }

        // The error look uses the translucent-border background tinted red, and clearing it
        // restores the plain background tinted light gray.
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
