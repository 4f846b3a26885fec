/*
 * Renders one survey question with its options in a nested vertical list and reports the chosen
 * option ids through the callback. Each bind builds a fresh option adapter and seeds its selection
 * from answeredIds. Each tap changes the option cells in that adapter, rebuilds the selected ids
 * from them and stores those ids in answeredIds, so a later rebind shows the same choice.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.surveys.SurveyOption
import com.dranotra.mobile.app.databinding.SurveyQuestionCellBinding

class SurveyQuestionCell(
    private val questionTitle: String,
    private val isMultipleChoice: Boolean,
    private val options: List<SurveyOption>,
    private var answeredIds: List<String>?,
    private val action: (List<String>) -> Unit,
) : ViewItem(R.layout.survey_question_cell) {
    override fun bind(view: View) {
        val binding: SurveyQuestionCellBinding = DataBindingUtil.findBinding(view) ?: SurveyQuestionCellBinding.bind(view)

        binding.questionTitle.text = questionTitle
        binding.multipleOptionsLabel.visibility = if (isMultipleChoice) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val adapter = BasicRecyclerAdapter<SurveyOptionCell>()
        binding.optionList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL,false)
        binding.optionList.adapter = adapter
        // Item animations are off, so the full-list refresh after each tap redraws the rows
        // without animating them.
        binding.optionList.itemAnimator = null
        adapter.replaceItems(options.map { option -> SurveyOptionCell(
            id = option.id,
            value = option.value,
            isSelected = answeredIds?.contains(option.id) ?: false
        ) {
            // For single choice, every other option is cleared first and then the tapped one
            // toggles. Tapping the option that is already selected therefore leaves nothing
            // selected.
            if (!isMultipleChoice) {
                deselectAllExcept(adapter, option.id)
            }

            selectOption(adapter, option.id)

            answeredIds = getSelectedArray(adapter)
            action(answeredIds!!)
        }})
    }

    /**
     * Flips the flag rather than setting it, so a second tap removes the option in multiple
     * choice. An unknown id changes nothing.
     */
    private fun selectOption(adapter: BasicRecyclerAdapter<SurveyOptionCell>, optionId: String) {
        adapter.items.firstOrNull { it.id == optionId }?.let {
            it.isSelected = !it.isSelected
            adapter.notifyDataSetChanged()
        }
    }

    private fun deselectAllExcept(adapter: BasicRecyclerAdapter<SurveyOptionCell>, excludedOptionId: String) {
        adapter.items.filter { it.id != excludedOptionId }.forEach {
            it.isSelected = false
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The ids come back in adapter order, not in the order they were tapped.
     */
    private fun getSelectedArray(adapter: BasicRecyclerAdapter<SurveyOptionCell>): List<String> {
        return adapter.items.filter { it.isSelected }.map { it.id }
    }
}
