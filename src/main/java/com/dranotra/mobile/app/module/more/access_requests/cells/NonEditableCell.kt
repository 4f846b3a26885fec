/*
 * Renders a read-only form row made of an icon, a hint, a value label, an optional chevron and one
 * of two dividers. bind reuses any binding already attached to the view and sets every visible
 * property each time, so a view that showed another row gets a full reset. When a value is
 * present, the hint sits above it in its own view. When there is no value, the hint text moves
 * into the label as a gray placeholder. Mandatory rows append a red " *" to whichever view is
 * showing the hint.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NonEditableFormCellBinding

/**
 * A tap anywhere on the row runs action. withLongDivider picks the long divider over the short
 * one, and mandatoryField adds the red asterisk.
 */
open class NonEditableCell(
    @DrawableRes private val iconRes: Int,
    @StringRes private val hintRes: Int,
    private val text: String? = null,
    private val withChevron: Boolean = true,
    private val withLongDivider: Boolean = false,
    private val mandatoryField: Boolean = false,
    private val action: () -> Unit
) : ViewItem(R.layout.non_editable_form_cell) {

    override fun bind(view: View) {
        // findBinding returns the binding already tied to this view, so repeated binds reuse it.
        // Only a view with no binding yet is bound here.
        val binding = DataBindingUtil.findBinding<NonEditableFormCellBinding>(view)
            ?: NonEditableFormCellBinding.bind(view)
        binding.rootView.setOnClickListener { action.invoke() }
        binding.icon.setImageResource(iconRes)
        if (text != null) {
            binding.hint.isVisible = true
            if (mandatoryField) {
                val sb = SpannableStringBuilder()
                // Kotlin evaluates setSpan's arguments left to right, so the start is the length
                // before " *" is appended and the end is the length after. For a 5-character hint
                // the span covers 5 to 7, which colors only the asterisk red.
                sb.append(view.context.getString(hintRes))
                // Span to set text color to some Color
                sb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            view.context,
                            R.color.system_red
                        )
                    ),
                    sb.length,
                    sb.append(" *").length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.hint.text = SpannedString(sb)
            } else {
                binding.hint.setText(hintRes)
            }
            // The value gets the dark color here, which replaces the gray placeholder color a
            // recycled view may still carry.
            binding.textLabel.text = text
            binding.textLabel.setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.dark_gray_6
                )
            )
        } else {
            // With no value, the hint view is hidden and its text is shown in the label instead,
            // in gray.
            binding.hint.isVisible = false
            binding.textLabel.setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.gray
                )
            )
            // This is the same red-asterisk span as above, but it is set on the label because the
            // hint view is hidden in this branch.
            if (mandatoryField) {
                val sb = SpannableStringBuilder()
                sb.append(view.context.getString(hintRes))
                // Span to set text color to some Color
                sb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            view.context,
                            R.color.system_red
                        )
                    ),
                    sb.length,
                    sb.append(" *").length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.textLabel.text = SpannedString(sb)
            } else {
                binding.textLabel.setText(hintRes)
            }
        }
        // Both dividers are set on every bind, so only one is visible: withLongDivider true hides
        // the short divider and shows the long one.
        binding.chevron.isVisible = withChevron
        binding.shortDivider.isVisible = !withLongDivider
        binding.longDivider.isGone = !withLongDivider
    }
}
