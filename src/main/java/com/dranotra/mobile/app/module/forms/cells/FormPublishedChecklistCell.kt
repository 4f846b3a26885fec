/*
 * Shows a published checklist question: a title, an optional description, and a nested list with
 * one FormPublishedCheckBoxCell per available option. An option is drawn as checked when its id
 * appears in selectedOptionIds. Each bind rebuilds the option cells from these fields, so the
 * nested list always matches them.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.FormPublishedChecklistCellBinding
import com.dranotra.mobile.app.module.forms.FormRequiredOptionViewModel

class FormPublishedChecklistCell(
    private val title: String?,
    private val description: String? = null,
    private val availableOptions: List<FormRequiredOptionViewModel>,
    private var selectedOptionIds: List<String>,
) : ViewItem(R.layout.form_published_checklist_cell) {

    private var binding: FormPublishedChecklistCellBinding? = null

    private val adapter: BasicRecyclerAdapter<FormPublishedCheckBoxCell> = BasicRecyclerAdapter()

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view, and binds the view only when
        // there is none.
        val currentBinding = DataBindingUtil.findBinding<FormPublishedChecklistCellBinding>(view)
        binding = currentBinding ?: FormPublishedChecklistCellBinding.bind(view)

        binding?.questionTitle?.text = title

        if (!description.isNullOrEmpty()) {
            binding?.questionDescription?.visibility = View.VISIBLE
            binding?.questionDescription?.text = description
        } else {
            binding?.questionDescription?.visibility = View.GONE
        }

        // The same adapter instance is attached again on every bind; only its items are replaced
        // below.
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        adapter.replaceItems(
            availableOptions.map {
                // The label comes from the option's value, and the checked state from id
                // membership; for example, with selected ids ["a"] and options a and b, only a is
                // checked.
                FormPublishedCheckBoxCell(it.value, selectedOptionIds.contains(it.id))
            }
        )
    }
}
