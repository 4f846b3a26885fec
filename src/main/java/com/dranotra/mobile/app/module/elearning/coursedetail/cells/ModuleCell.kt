/*
 * Renders one module row of a course detail list into a possibly reused view. bind first finds or
 * creates the data binding and resets the progress indicator to its default tinted state. It then
 * fills the title, the items-and-points text, the indentation, the icon and the divider, and
 * finally switches the indicator to completed or locked. Because views are recycled,
 * setupInitialState restores every view that the state switch may hide, so the reset must run
 * before that switch.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail.cells

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.elearning.CourseModuleType
import com.dranotra.mobile.app.databinding.ElearningModuleCellBinding
import com.dranotra.mobile.app.module.elearning.ElearningHelper

class ModuleCell(private val title: String,
                 private val moduleType: CourseModuleType,
                 private val pointsCompleted: Int,
                 private val points: Int,
                 private val items: Int,
                 private val locked: Boolean,
                 private val isSubSection: Boolean,
                 private val lastInSubSection: Boolean,
                 private val hideDivider: Boolean,
                 val completed: Boolean,
                 private val action: () -> Unit) : ViewItem(R.layout.elearning_module_cell) {

    /**
     * Reassigned on each bind, and the private helpers read it, so they must only run after bind
     * has set it for the current view.
     */
    private lateinit var binding: ElearningModuleCellBinding

    override fun bind(view: View) {
        // Reuses a binding already attached to the view, otherwise binds the view afresh.
        binding = DataBindingUtil.findBinding(view) ?: ElearningModuleCellBinding.bind(view)

        // To reset it since the cells are reused.
        setupInitialState(view)

        binding.title.text = title
        val textAndPoints = ElearningHelper.formatItemsAndPoints(view.context, pointsCompleted, points, items, moduleType)
        binding.subText.text = textAndPoints

        // Sub-section rows shift the module group right. The divider uses the same indent unless
        // the row is last in its sub-section, where it starts at 0. The casts require the parent
        // to be a LinearLayout.
        val indent = getIndent(view.context)
        (binding.moduleGroup.layoutParams as LinearLayout.LayoutParams).leftMargin = indent
        (binding.divider.layoutParams as LinearLayout.LayoutParams).leftMargin = dividerIndent(indent)

        binding.visual.setImageResource(getIcon())
        binding.divider.visibility = dividerVisibility()

        // completed is checked first, so a row that is both completed and locked shows only the
        // completed indicator. With neither, the reset state from setupInitialState remains.
        when {
            completed -> setupAsCompleted(view)
            locked -> setupAsLocked(view)
        }

        // Replaced on every bind so that a recycled view triggers this cell's action, not the
        // previous one.
        view.setOnClickListener {
            action()
        }
    }

    private fun setupInitialState(view: View) {
        binding.progressIndicator.indicatorCompleted.visibility = View.GONE
        binding.progressIndicator.indicatorLocked.visibility = View.GONE
        ImageViewCompat.setImageTintList(binding.progressIndicator.indicator, ColorStateList.valueOf(ColorUtil.getMainColor()))
        binding.progressIndicator.indicator.visibility = View.VISIBLE
        binding.progressIndicator.progressBar.visibility = View.VISIBLE
    }

    private fun setupAsCompleted(view: View) {
        binding.progressIndicator.progressBar.visibility = View.GONE
        binding.progressIndicator.indicator.visibility = View.GONE

        binding.progressIndicator.indicatorCompleted.visibility = View.VISIBLE
    }

    private fun setupAsLocked(view: View) {
        binding.progressIndicator.progressBar.visibility = View.GONE
        binding.progressIndicator.indicator.visibility = View.GONE

        binding.progressIndicator.indicatorLocked.visibility = View.VISIBLE
    }

    private fun dividerVisibility(): Int {
        if (hideDivider) {
            // INVISIBLE rather than GONE keeps the divider's space, so the row height is the same
            // either way.
            return View.INVISIBLE
        }
        return View.VISIBLE
    }

    private fun dividerIndent(defaultIndent: Int): Int {
        return if (lastInSubSection) {
            0
        } else {
            defaultIndent
        }
    }

    /**
     * Only QUIZ gets the quiz icon; every other module type falls back to the text icon.
     */
    private fun getIcon(): Int {
        return when(moduleType) {
            CourseModuleType.QUIZ -> R.drawable.ic_quizmodule
            else -> R.drawable.ic_textmodule
        }
    }

    /**
     * Returns pixels: the activity_horizontal_margin dimension for sub-section rows, 0 otherwise.
     */
    private fun getIndent(context: Context): Int {
        if (isSubSection) {
            return context.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        } else {
            return 0
        }
    }
}
