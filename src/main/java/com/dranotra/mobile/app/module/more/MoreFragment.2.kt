package com.dranotra.mobile.app.module.more

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/**
 * Swaps the profile cell in place by type, so the list keeps its order and only that row is
 * redrawn. No-op when the list has no profile cell yet.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateProfileCell(viewItem: ViewItem) {
    val updateIndex = items.indexOfFirst { it is UserProfileCell }
    if (updateIndex == -1) return
    items[updateIndex] = viewItem
    notifyItemChanged(updateIndex)
}


private fun BasicRecyclerAdapter<ViewItem>.updateUserStatusCell(viewItem: ViewItem) {
    // Replace old cell
    val updateIndex = items.indexOfFirst { it is UserStatusCell }
    if (updateIndex == -1) return
    items[updateIndex] = viewItem
    notifyItemChanged(updateIndex)
}

private fun BasicRecyclerAdapter<ViewItem>.updatePauseNotificationsCell(viewItem: ViewItem) {
    // Replace old cell
    val updateIndex = items.indexOfFirst { it is PauseNotificationsCell }
    if (updateIndex == -1) return
    items[updateIndex] = viewItem
    notifyItemChanged(updateIndex)
}


/**
 * Replaces the grid in place when it exists; otherwise inserts header and grid together at the
 * account header's index, so they land before that header. Does nothing if neither is present.
 */
private fun BasicRecyclerAdapter<ViewItem>.replaceShortcuts(headerViewItem: ViewItem, shortcutGridViewItem: ViewItem) {
    val updateIndex = items.indexOfFirst { it is ShortcutsGridCell }
    if (updateIndex == -1) {
        val insertAfterIndex = items.indexOfFirst { it is HeaderCell && it.title == R.string.account_menu_account_title }
        if (insertAfterIndex == -1) return
        insertAll(mutableListOf(headerViewItem, shortcutGridViewItem), insertAfterIndex)
        return
    }
    items[updateIndex] = shortcutGridViewItem
    notifyItemChanged(updateIndex)
}

private fun BasicRecyclerAdapter<ViewItem>.removeShortcuts() {
    // This index is the grid cell; the cell just above it is taken as its header. The grid is
    // removed first so the header's index is still valid for the second lookup.
    val headerIndex = items.indexOfFirst { it is ShortcutsGridCell  }
    val gridIndex = headerIndex - 1
    // Skips when there is no grid, or when the grid sits at index 0 and has nothing above it.
    if (headerIndex == -1 || gridIndex == -1) return
    remove(items[headerIndex])
    remove(items[gridIndex])
}

/**
 * The loader goes where the shortcuts header and grid would be inserted, so the grid later
 * replaces it in the same place.
 */
private fun BasicRecyclerAdapter<ViewItem>.addShortcutsLoader() {
    val insertAfterIndex = items.indexOfFirst { it is HeaderCell && it.title == R.string.account_menu_account_title }
    if (insertAfterIndex == -1) return
    insertAll(mutableListOf(LoadingCard()), insertAfterIndex)
}

private fun BasicRecyclerAdapter<ViewItem>.removeShortcutsLoader() {
    // Removes only the first LoadingCard; any other loading card in the list is treated the same
    // way.
    val updateIndex = items.indexOfFirst { it is LoadingCard }
    if (updateIndex == -1) return
    remove(items[updateIndex])
}

private fun BasicRecyclerAdapter<ViewItem>.updateAccessRequestsCell(accessRequestsCell: AccessRequestsCell) {
    // Replace old cell
    val updateIndex = items.indexOfFirst { it is AccessRequestsCell }
    if (updateIndex == -1) return
    items[updateIndex] = accessRequestsCell
    notifyItemChanged(updateIndex)
}
