/*
 * Shows how many search results were found, using a plural resource so the wording agrees with the
 * count.
 */
package com.dranotra.mobile.app.module.chat.search.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ChatSearchResultsCounterViewItemBinding

class ChatSearchResultsCounterViewItem(
    private val noOfResults: Int
) : ViewItem(R.layout.chat_search_results_counter_view_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ChatSearchResultsCounterViewItemBinding>(view)
            ?: ChatSearchResultsCounterViewItemBinding.bind(view)
        // The count is used twice: once to select the plural form, so 1 and 3 can get different
        // wordings, and again as the argument that String.format inserts into the chosen string.
        val resultsString = String.format(
            view.context.resources.getQuantityString(
                R.plurals.chat_search_results_found,
                noOfResults
            ),
            noOfResults
        )
        binding.resultsLabel.text = resultsString
    }
}
