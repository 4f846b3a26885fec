/*
 * Maps the chat list's pagination scroll events onto the activity. Reaching the end of the list
 * asks the presenter for more items, and the visibility of the last item and the last unread item
 * shows, hides or resets the unread badge. The constructor casts the layout manager, so it must be
 * a LinearLayoutManager.
 */
package com.dranotra.mobile.app.module.chat.detail

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.module.chat.detail.views.ChatPaginationScrollListener

class ChatActivityScrollListener(
    private val activity: ChatActivity,
    layoutManager: RecyclerView.LayoutManager
) : ChatPaginationScrollListener(layoutManager as LinearLayoutManager, false, 10) {
    override fun reachedEndOfList() {
        activity.presenter?.loadMoreItems()
    }

    override fun lastItemNotVisible() {
        activity.binding.unreadChatBadge.show()
    }

    override fun lastItemVisible() {
        activity.binding.unreadChatBadge.hide()
    }

    override fun lastUnreadItemVisible() {
        activity.binding.unreadChatBadge.resetCounter()
        // Clears the listener's own unread tally as well as the badge counter, so both start again
        // from zero.
        resetUnreadCount()
    }
}
