/*
 * Renders a checklist question as a title, an optional description, an error label and a nested
 * list of CheckBoxRow items, and keeps the ticked ids in the selectedOptionIds list it was given.
 * A row tap calls toggle, which edits that list, may clear the error and reports a copy of the
 * ids; the row then redraws itself through the shared adapter. isNotCompleted and showError are
 * the RequiredViewItem checks. showError is stored, so a later bind shows the same error state.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FormCheckListCellBinding
import com.dranotra.mobile.app.databinding.FormPublishedCheckboxCellBinding
import com.dranotra.mobile.app.module.forms.FormRequiredOptionViewModel

/**
 * Checklist question: each tap ticks or unticks an option and reports the ticked ids. It is not
 * completed while nothing is ticked or while an option that must be ticked is not.
 */
class FormCheckListCell(
    val id: String,
    private val title: String?,
    private val options: List<FormRequiredOptionViewModel>,
    private val selectedOptionIds: MutableList<String>,
    private val description: String?,
    private val required: Boolean,
    private var showError: Boolean,
    private val onSelectionChanged: (List<String>) -> Unit
) : RequiredViewItem(R.layout.form_check_list_cell) {

    /**
     * Null until the first bind, so a showError call before then only records the flag.
     */
    private var binding: FormCheckListCellBinding? = null
    private val adapter: BasicRecyclerAdapter<CheckBoxRow> = BasicRecyclerAdapter()

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view instead of binding it again.
        val binding = DataBindingUtil.findBinding(view) ?: FormCheckListCellBinding.bind(view)
        this.binding = binding

        binding.questionTitle.text = if (required) {
            // Required titles get a red " *" appended; a null title becomes only the star.
            val builder = SpannableStringBuilder(title ?: "")
            val start = builder.length
            builder.append(" *")
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red)),
                start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            SpannedString(builder)
        } else {
            title
        }

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        // New rows are built on every bind, and each row reads selectedOptionIds when it binds, so
        // ticks survive rebinding.
        adapter.replaceItems(options.map { option -> CheckBoxRow(option) })

        showError(showError)
    }

    private fun toggle(option: FormRequiredOptionViewModel) {
        // The list is the one passed in, so its owner sees the change as well.
        if (selectedOptionIds.contains(option.id)) selectedOptionIds.remove(option.id)
        else selectedOptionIds.add(option.id)
        // A shown error goes away as soon as the question is answered.
        if (showError && !isNotCompleted()) showError(false)
        // A copy is sent, so changes the receiver makes to it do not reach this cell's list.
        onSelectionChanged(selectedOptionIds.toList())
    }

    override fun isRequired(): Boolean = required

    /**
     * Example with options A (required) and B: [B] ticked is not completed, while [A] or [A, B]
     * is; nothing ticked is never completed, even when no option is required.
     */
    override fun isNotCompleted(): Boolean =
        selectedOptionIds.isEmpty() || options.any { it.required && !selectedOptionIds.contains(it.id) }

    override fun showError(showError: Boolean) {
        this.showError = showError
        binding?.questionErrorLabel?.visibility = if (showError) View.VISIBLE else View.GONE
    }

    /**
     * One option row; ticked when its id is among the selected ids.
     */
    private inner class CheckBoxRow(private val option: FormRequiredOptionViewModel) :
        ViewItem(R.layout.form_published_checkbox_cell) {

        override fun bind(view: View) {
            val binding = FormPublishedCheckboxCellBinding.bind(view)
            binding.optionLabel.text = option.value
            val isChecked = selectedOptionIds.contains(option.id)
            // Ticked boxes take the button colour and unticked ones light gray.
            binding.checkBox.setImageResource(if (isChecked) R.drawable.ic_check_box_filled else R.drawable.ic_check_box_empty)
            binding.checkBox.imageTintList = ColorStateList.valueOf(
                if (isChecked) ColorUtil.getButtonColor() else ContextCompat.getColor(view.context, R.color.light_gray)
            )
            view.setOnClickListener {
                toggle(option)
                // Only this row is redrawn, and its bind reads the new selection.
                adapter.update(this)
            }
        }
    }
}
