@file:JvmName("EventInfoPageFragmentKt")

package com.dranotra.mobile.app.module.events.details.info_page

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.events.cells.UsersAttendingViewItem

/**
 * Adapter Extensions.
 */
fun BasicRecyclerAdapter<ViewItem>.removeAttendingColleaguesCell() {
    // Find index.
    val index = items.indexOfFirst { it is UsersAttendingViewItem }

    // When no attending cell is present, there is nothing to remove.
    if (index == -1) return // No index.

    // Remove cell/item.
    remove(items[index])
}

/**
 * At most one attending cell exists; when none is present, the new one is inserted at the top of
 * the list.
 */
fun BasicRecyclerAdapter<ViewItem>.updateAttendingColleaguesCell(viewItem: UsersAttendingViewItem) {
    // Find index.
    val index = items.indexOfFirst { it is UsersAttendingViewItem }

    // Insert if no cell already exists.
    if (index == -1) {
        insertAll(mutableListOf(viewItem), 0)
        return
    }

    // Update cell.
    items[index] = viewItem
    // Only the changed row is notified, so the rest of the list does not rebind.
    notifyItemChanged(index)
}
