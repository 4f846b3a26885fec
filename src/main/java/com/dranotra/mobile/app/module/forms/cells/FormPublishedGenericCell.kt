/*
 * Shows a read-only text answer to a form question, with an optional description and time zone
 * label. Each bind reads the constructor values again, so the cell can be bound to recycled views.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.FormPublishedGenericCellBinding

class FormPublishedGenericCell(
    val title: String?,
    val description: String? = null,
    val answer: String? = null,
    val timezoneId: String? = null
) : ViewItem(R.layout.form_published_generic_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<FormPublishedGenericCellBinding>(view) ?: FormPublishedGenericCellBinding.bind(view)

        binding.questionTitle.text = title

        // The description is hidden when it is null or empty.
        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // A null answer displays "-". An empty string is shown as is, so the field appears blank.
        binding.answerTextField.text = answer ?: "-"

        // Only null hides the label. An empty timezoneId still shows it, formatted through
        // form_timezone_label.
        if (timezoneId != null) {
            binding.questionTimezoneLabel.visibility = View.VISIBLE
            binding.questionTimezoneLabel.text = view.context.getString(R.string.form_timezone_label, timezoneId)
        } else {
            binding.questionTimezoneLabel.visibility = View.GONE
        }
    }
}
