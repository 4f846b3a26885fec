package com.dranotra.mobile.app.module.more.status_settings

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.ClearAfterViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusInputViewItem

/**
 * Clears focus on the first status input row, if any. With no such row, nothing happens.
 */
fun BasicRecyclerAdapter<ViewItem>.clearInputFocus() {
    (items.firstOrNull { it is StatusInputViewItem } as? StatusInputViewItem)
        ?.clearFocus() ?: return
}

/**
 * Replaces only the first StatusInputViewItem and refreshes just that row, so other rows are not
 * rebound.
 */
fun BasicRecyclerAdapter<ViewItem>.updateStatusInputItem(newViewItem: StatusInputViewItem) {
    val theItemIndex = items.indexOfFirst { it is StatusInputViewItem }

    // No status input row means nothing to replace.
    if (theItemIndex == -1) return

    items[theItemIndex] = newViewItem
    notifyItemChanged(theItemIndex)
}

fun BasicRecyclerAdapter<ViewItem>.updateClearAfterViewItem(newViewItem: ClearAfterViewItem) {
    val theItemIndex = items.indexOfFirst { it is ClearAfterViewItem }

    // No clear-after row means nothing to replace.
    if (theItemIndex == -1) return

    items[theItemIndex] = newViewItem
    notifyItemChanged(theItemIndex)
}
