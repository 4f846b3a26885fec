package com.dranotra.mobile.app.module.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.databinding.CalendarFilterListLayoutBinding
import com.dranotra.mobile.app.module.calendar.cells.CalendarFilterCell

class FilterListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): LinearLayout(context, attrs, defStyle) {

    private lateinit var binding: CalendarFilterListLayoutBinding
    internal val adapter = BasicRecyclerAdapter<CalendarFilterCell>()

    init {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        binding = CalendarFilterListLayoutBinding.inflate(inflater, this, true).apply {
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter
        }

    }

    /**
     * This function is used to repopulate this view with a new item list.
     * @param withAllFilter Indicates whether to add an extra "All" item to the begin of the list.
     * @param items The items to add to the list.
     * @param mutuallyExclusive Indicates whether the user may only select one item of the list.
     * @param action The action to be invoked when a list item has been selected or de-selected.
     */
    fun createItems(
        withAllFilter: Boolean,
        items: List<Pair<Int, Boolean>>,
        mutuallyExclusive: Boolean = false,
        action: (filter: Int, selected: Boolean) -> Unit
    ) {
        val filterItems = mutableListOf<CalendarFilterCell>()
        if(withAllFilter) {
            // "All" starts selected only when no passed item is selected, so the two never start
            // highlighted together.
            val anySelected = items.any { it.second }
            filterItems.add(
                CalendarFilterCell(
                    textRes = R.string.calendar_filter_label_all,
                    isSelected = !anySelected,
                    action = {
                        toggleItemSelection(
                            recyclerAdapter = adapter,
                            item = R.string.calendar_filter_label_all,
                            selected = true
                        )
                        // De-select all other items
                        unSelectItems(
                            recyclerAdapter = adapter,
                            excludedItems = listOf(R.string.calendar_filter_label_all)
                        )
                        // Invoke the given [action] for this item
                        action(R.string.calendar_filter_label_all, true)
                    }
                ))
        }
        filterItems.addAll(
            items.map {
                // Each cell's click handler captures `it`, the pair it was built from, so the
                // action always gets this cell's id.
                CalendarFilterCell(
                    textRes = it.first,
                    isSelected = it.second,
                    action = {
                        if(mutuallyExclusive) {
                            // Select this item
                            toggleItemSelection(
                                recyclerAdapter = adapter,
                                item = it.first,
                                selected = true
                            )
                            // De-select all other items
                            unSelectItems(
                                recyclerAdapter = adapter,
                                excludedItems = listOf(it.first)
                            )
                            // Invoke the given [action] for this item
                            action(it.first, true)
                        } else {
                            // Toggle selection for this item
                            val active = toggleItemSelection(
                                recyclerAdapter = adapter,
                                item = it.first
                            )
                            // Update selection for 'All' item highlighting
                            if(anyItemSelected(
                                    recyclerAdapter = adapter,
                                    excludedItems = listOf(R.string.calendar_filter_label_all))) {
                                toggleItemSelection(
                                    recyclerAdapter = adapter,
                                    item = R.string.calendar_filter_label_all,
                                    selected = false
                                )
                                // Invoke the given [action] for this item
                                action(it.first, active)
                            } else {
                                toggleItemSelection(
                                    recyclerAdapter = adapter,
                                    item = R.string.calendar_filter_label_all,
                                    selected = true
                                )
                                // Invoke the given [action] for the 'All' item
                                action(R.string.calendar_filter_label_all, true)
                            }
                        }
                    }
                )
            }
        )
        // Replaces the whole list, so earlier selections and handlers are dropped.
        adapter.replaceItems(filterItems)
    }

    /**
     * Activates the given filter item without invoking its action.
     * @param item The item that has to be selected.
     * @param mutuallyExclusive Indicates whether the user may only select one item of the list.
     */
    fun selectItem(item: Int, mutuallyExclusive: Boolean) {
        // Same selection rules as a click in createItems, but no action is invoked, so the state
        // can be restored quietly.
        if(mutuallyExclusive) {
            // Select this item
            toggleItemSelection(
                recyclerAdapter = adapter,
                item = item,
                selected = true
            )
            // De-select all other items
            unSelectItems(
                recyclerAdapter = adapter,
                excludedItems = listOf(item)
            )
        } else {
            // Toggle selection for this item
            toggleItemSelection(
                recyclerAdapter = adapter,
                item = item
            )
            // Update selection for 'All' item highlighting
            if(anyItemSelected(
                    recyclerAdapter = adapter,
                    excludedItems = listOf(R.string.calendar_filter_label_all))) {
                toggleItemSelection(
                    recyclerAdapter = adapter,
                    item = R.string.calendar_filter_label_all,
                    selected = false
                )
            } else {
                toggleItemSelection(
                    recyclerAdapter = adapter,
                    item = R.string.calendar_filter_label_all,
                    selected = true
                )
            }
        }
    }

    /**
     * Sets the selected state of the given [item] in the given [recyclerAdapter]
     * @param recyclerAdapter The RecyclerView Adapter containing the cell item
     * @param item The resource text string of the CalendarFilterCell item
     * @param selected Whether the item has to be selected ot de-selected.
     * When set to null the current selection state of the item is inverted.
     * @return Returns true if the item is selected
     */
    internal fun toggleItemSelection(
        recyclerAdapter: BasicRecyclerAdapter<CalendarFilterCell>,
        item: Int,
        selected: Boolean? = null
    ): Boolean {
        // Cells are found by their text resource id, so ids must be unique in the list; with
        // duplicates only the first match changes.
        val index = recyclerAdapter.items.indexOfFirst {
            it.textRes == item
        }
        // An id not in the list, such as "All" when it was not added, is a no-op that reports
        // false.
        if(index == -1) {
            return false
        }
        val element = recyclerAdapter.items[index]
        // A null [selected] inverts the current state; a value forces it.
        element.isSelected = selected ?: !element.isSelected
        recyclerAdapter.notifyItemChanged(index)
        // The state after the change is returned so callers can pass it on to the action.
        return recyclerAdapter.items[index].isSelected
    }

    /**
     * De-select all currently selected items in the given [recyclerAdapter]
     * @param recyclerAdapter The RecyclerView adapter containing the items
     * @param excludedItems When provided the current selection state of the given items
     * is preserved.
     */
    internal fun unSelectItems(
        recyclerAdapter: BasicRecyclerAdapter<CalendarFilterCell>,
        excludedItems: List<Int> = mutableListOf()
    ) {
        // Only cells that are both not excluded and selected are changed, so only those rows get a
        // change notification.
        recyclerAdapter.items.forEach { cell ->
            if(excludedItems.contains(cell.textRes).not()) {
                // The index is looked up again because notifyItemChanged needs a position; indexOf
                // uses equals, so equal cells would resolve to the first one.
                val index = recyclerAdapter.items.indexOf(cell)
                if(index > -1 && cell.isSelected) {
                    cell.isSelected = false
                    recyclerAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Checks whether an item in the given [recyclerAdapter] is selected.
     * @param recyclerAdapter The RecyclerView Adapter containing the list items
     * @param excludedItems Excluded items from the calculation are ignored
     * @return Returns true if any of the cells in the [recyclerAdapter] are currently selected.
     */
    internal fun anyItemSelected(
        recyclerAdapter: BasicRecyclerAdapter<CalendarFilterCell>,
        excludedItems: List<Int> = mutableListOf()
    ) : Boolean {
        // With an empty list, or with every item excluded, this returns false.
        return recyclerAdapter
            .items
            .filter { excludedItems.contains(it.textRes).not() }
            .any { it.isSelected }
    }

}
