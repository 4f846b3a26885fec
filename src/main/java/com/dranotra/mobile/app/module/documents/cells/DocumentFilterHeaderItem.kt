/*
 * Renders the sort header row. The stored sort key in title is mapped to a Filter, and that
 * Filter's localized label is shown. The same label is handed to action when the sorting button is
 * tapped. Filter.fromString is the only bridge from the raw key to the label, so any unrecognized
 * key shows the name-ascending label.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ItemSortingHeaderCellBinding

class DocumentFilterHeaderItem(
    val title: String? = null,
    val action: (String) -> Unit
) : ViewItem(R.layout.item_sorting_header_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemSortingHeaderCellBinding>(view)
            ?: ItemSortingHeaderCellBinding.bind(view)

        // A null title, or an unknown key such as "size_desc", resolves to NAME_ASC here.
        val filter = Filter.fromString(title)
        val text = when (filter) {
            Filter.NAME_ASC -> view.context.getString(R.string.document_sort_name_action)
            Filter.DATE_ADDED_DEC -> view.context.getString(R.string.document_sort_date_added_action)
            Filter.DATE_MODIFIED_DEC -> view.context.getString(R.string.document_sort_date_modified_action)

        }
        binding.title.text = text
        binding.sortingButton.setOnClickListener {
            // The callback gets the displayed, localized label, not the Filter's key.
            action(text)
        }
    }

    enum class Filter(val value: String) {
        NAME_ASC("name_asc"),
        DATE_ADDED_DEC("created_at_desc"),
        DATE_MODIFIED_DEC("updated_at_desc");

        companion object {
            // Unknown or missing values fall back to NAME_ASC
            fun fromString(string: String?): Filter {
                // This is a linear, case-sensitive exact match on value, and the first matching
                // entry wins.
                entries.forEach {
                    if (it.value == string) {
                        return it
                    }
                }
                return NAME_ASC
            }
        }
    }
}
