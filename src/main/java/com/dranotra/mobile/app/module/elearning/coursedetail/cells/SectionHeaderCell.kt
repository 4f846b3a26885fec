/*
 * Renders a collapsible section header that shows completed modules out of the total, or a
 * completion marker once the section is finished. Each click flips expanded, runs the supplied
 * action, then swaps the chevron icon.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ElearningModuleHeaderCellBinding

class SectionHeaderCell(val sectionId: String,
                        val title: String?,
                        val numberOfModulesCompleted: Int,
                        val totalModules: Int,
                        val finished: Boolean,
                        var expanded: Boolean,
                        val action: () -> Unit) : ViewItem(R.layout.elearning_module_header_cell) {

    private lateinit var binding: ElearningModuleHeaderCellBinding

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: ElearningModuleHeaderCellBinding.bind(view)

        binding.title.text = title
        // The format string receives the completed count and the total, for example 3 and 8.
        binding.progressText.text = view.context.getString(R.string.elearning_module_section_header_progress, numberOfModulesCompleted, totalModules)

        // Finished and unfinished set opposite visibilities, so a reused view always ends in one
        // consistent state.
        if (finished) {
            setUpAsFinished(view)
        } else {
            setUpAsUnfinished(view)
        }

        view.setOnClickListener {
            // expanded is toggled before action runs, so the action sees the new state; the
            // chevron is updated afterwards.
            expanded = !expanded
            action()
            setupPanelBasedOnExpansion(view)
        }
    }

    private fun setUpAsFinished(view: View) {
        binding.progressCompleted.visibility = View.VISIBLE
        binding.progressText.visibility = View.GONE
    }

    private fun setUpAsUnfinished(view: View) {
        binding.progressCompleted.visibility = View.GONE
        binding.progressText.visibility = View.VISIBLE
    }

    /**
     * The item's id is the section id, so it stays the same when expanded changes.
     */
    override fun id(): String {
        return sectionId
    }

    private fun setupPanelBasedOnExpansion(view: View) {
        // Expanded shows the down chevron; collapsed shows the up chevron.
        val resourceId = if (expanded) { R.drawable.ic_chevron_down } else { R.drawable.ic_chevron_up }
        binding.indicator.setImageResource(resourceId)
    }
}
