/*
 * These adapter extensions find chat rows by conversation id for removal, in-place update and
 * closing open swipe menus. Rows that are not ChatListViewItem, such as a list loader, are never
 * matched. An id with no matching row leaves the list unchanged.
 */
package com.dranotra.mobile.app.module.chat.list.archived

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem

fun BasicRecyclerAdapter<ViewItem>.removeConversation(conversationId: String) {
    val index = items.indexOfFirst { (it as? ChatListViewItem)?.model?.conversationId == conversationId }
    if (index == -1) return

    remove(items[index])
}

fun BasicRecyclerAdapter<ViewItem>.updateConversation(item: ChatListViewItem) {
    val index = items.indexOfFirst { it is ChatListViewItem && it.model.conversationId == item.model.conversationId }
    if (index == -1) return
    // The row is replaced at the same position and only that row is rebound, so the list order
    // stays the same.
    items[index] = item
    notifyItemChanged(index)
}

fun BasicRecyclerAdapter<ViewItem>.closeOtherLayouts(conversationId: String) {
    items.filterIsInstance<ChatListViewItem>().forEach {
        if (it.isSwipeLayoutOpened && conversationId != it.model.conversationId) {
            it.closeSwipeLayout()
        }
    }
}
