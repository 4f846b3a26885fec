/*
 * Extension helpers that keep a chat adapter's item list and its row redraws in step. They append
 * and prepend messages while linking neighbouring messages by author, rename the group-created
 * header, and redraw or replace one message by id. Each helper works on the adapter's mutable
 * items and calls update, addAll, insertAll or notifyItemChanged so that only the touched rows
 * redraw.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewGroupschatCreatedViewItem

internal fun BasicRecyclerAdapter<ChatViewItem>.addMessage(newMessages: List<ChatViewItem>) {
    // Redraws the current last row before new rows are added, so it can restyle now that it is no
    // longer the last item.
    notifyItemChanged(items.size - 1)
    addAll(newMessages)
}

internal fun BasicRecyclerAdapter<ChatViewItem>.appendMessages(newMessages: List<ChatViewItem>) {
    // Items are added one at a time so that each new message is compared with the one added just
    // before it. For example, two messages in a row by author A set the first one's
    // isSameAsSubsequentUser and the second one's isSameAsPreviousUser to true.
    newMessages.forEach { chatViewItem ->
        if (chatViewItem is ChatMessageViewItem
            && items.lastOrNull() is ChatMessageViewItem) {
            val lastItem = (items.last() as ChatMessageViewItem)
            val item = (chatViewItem as ChatMessageViewItem)
            val isSameUser = lastItem.item.authorId == item.item.authorId
            lastItem.item.isSameAsSubsequentUser = isSameUser
            item.item.isSameAsPreviousUser = isSameUser
        }
        addAll(mutableListOf(chatViewItem))
    }
}

internal fun BasicRecyclerAdapter<ChatViewItem>.prependMessages(newMessages: List<ChatViewItem>) {
    // Drops incoming items whose id is already shown, so a page fetched again does not add
    // duplicate rows.
    val messages = newMessages.filter { item1 -> !items.any { item2 -> item1.id == item2.id }}
    if (newMessages.lastOrNull() is ChatMessageViewItem
        && items.firstOrNull() is ChatMessageViewItem) {
        val lastItem = (newMessages.last() as ChatMessageViewItem)
        val item = (items.first() as ChatMessageViewItem)
        val isSameUser = item.item.authorId == lastItem.item.authorId
        lastItem.item.isSameAsSubsequentUser = isSameUser
        item.item.isSameAsPreviousUser = isSameUser
        // Only the existing first row needs a redraw, because the prepended message gets its flag
        // before it is inserted.
        update(item)
    }
    insertAll(messages, 0)
}


internal fun BasicRecyclerAdapter<ChatViewItem>.updateConversationName(title: String) {
    // Only the first group-created header is renamed, and nothing happens if the list has none.
    val updateItem = items.firstOrNull { it is NewGroupschatCreatedViewItem }
    (updateItem as? NewGroupschatCreatedViewItem)?.let {
        it.data.groupName = title
        update(it)
    }
}

internal fun BasicRecyclerAdapter<ChatViewItem>.refreshMessageView(messageId: String) {
    val position = items.indexOfFirst {
        it is ChatMessageViewItem && it.item.id == messageId
    }
    // An unknown message id is ignored.
    if (position == -1) return
    notifyItemChanged(position)
}

fun BasicRecyclerAdapter<ChatViewItem>.updateMessageView(messageId: String, newMessage: ChatViewItem) {
    val position = items.indexOfFirst {
        it is ChatMessageViewItem && it.item.id == messageId
    }
    if (position == -1) return
    // Replaces the row's item outright rather than changing it in place, then redraws that one
    // position.
    items[position] = newMessage
    notifyItemChanged(position)
}
